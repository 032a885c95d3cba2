/*
 * Shows an open-ended question from the fragment's arguments and counts the remaining characters
 * as the student types. On submit it puts the typed text into question.answer[0] and passes the
 * question to MainScene. onCreateView copies the incoming QuestionInfo2 into its own question and
 * shows the incoming answer[0] in an answer area that stays hidden until submitAnswer reveals it.
 * The close button clears all questions through MainScene.
 */
package com.obdera.webcast.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdera.webcast.ResourceIds.IdResources;
import com.obdera.webcast.ResourceIds.LayoutIds;
import com.obdera.webcast.activity.MainScene;
import com.obdera.webcast.vo.QuestionInfo2;

public class SubjectFragment extends Fragment {

	private Button closeBtn;
	private Button submitBtn;
	private TextView titleText, questionText, wordCountWarn, answerContent,
			answerTitle, warnText;
	private ImageView warnImage;
	private EditText answerEdit;
	/**
	 * Used only to compute the remaining-characters count shown to the student.
	 */
	private final int MAX_LENGTH = 200;
	private LayoutInflater inflater;
	private QuestionInfo2 question;
	private View rootView;
	private LinearLayout questionBack;

	public SubjectFragment() {
		question = new QuestionInfo2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater
				.inflate(LayoutIds.subject_list, container, false);
		questionBack = (LinearLayout) rootView
				.findViewById(IdResources.questionBack);
		titleText = (TextView) rootView.findViewById(IdResources.titleType);
		questionText = (TextView) rootView
				.findViewById(IdResources.subjectContent1);
		wordCountWarn = (TextView) rootView
				.findViewById(IdResources.wordCountWarn);
		warnImage = (ImageView) rootView.findViewById(IdResources.warnImage);
		warnText = (TextView) rootView.findViewById(IdResources.warnTxt);
		answerEdit = (EditText) rootView.findViewById(IdResources.anserEdit);
		submitBtn = (Button) rootView.findViewById(IdResources.submitBtn);
		closeBtn = (Button) rootView.findViewById(IdResources.closeBtn);
		answerTitle = (TextView) rootView.findViewById(IdResources.anserTitle);
		answerContent = (TextView) rootView
				.findViewById(IdResources.anserContent);
		questionText.setMovementMethod(ScrollingMovementMethod.getInstance());
		answerEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
		answerContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		titleText.setText("主观题");
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitAnswer();
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainScene)getActivity()).clearAllQuestions();
			}
		});
		Bundle bundle = getArguments(); // 得到从Activity传来的数据
		if (bundle != null) {
			QuestionInfo2 info = (QuestionInfo2) bundle.getSerializable("studentVo");
			// answer is cloned because submitAnswer writes answer[0]; without the copy, that write
			// would also change the argument's array.
			question.answer = info.answer.clone();
			question.questionContent = info.questionContent;
			question.courseCode = info.courseCode;
			question.courseName = info.courseName;
			question.questionId = info.questionId;
			question.label = info.label;
			question.option = info.option;
			question.teacherName = info.teacherName;
			question.questionType = info.questionType;
			questionText.setText(question.questionContent);
			// Requires a non-empty answer array from the arguments; the text stays hidden until
			// submit.
			answerContent.setText(question.answer[0]);
			 DisplayMetrics metric = new DisplayMetrics();  
	         getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
	         Log.d("screenH", String.valueOf(metric.heightPixels)); //屏幕高度
			// The watcher is attached only when arguments exist; without them the counter never
			// updates.
			answerEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// For example, 15 typed characters show 185 remaining.
					wordCountWarn.setText("(剩余"
							+ (MAX_LENGTH - answerEdit.length()) + "个字符)");
				}
			});
		}
		return rootView;
	}
	/**
	 * 提交问题
	 */
	private void submitAnswer() {
		Log.d("viewH", String.valueOf(questionBack.getHeight()));
		// 验证之后发送
		if (answerEdit.getText().toString().trim().length() == 0) {
			warnImage.setVisibility(View.VISIBLE);
			warnText.setVisibility(View.VISIBLE);
		} else {
			answerTitle.setVisibility(View.VISIBLE);
			answerContent.setVisibility(View.VISIBLE);
			// Disabling both the button and the edit box makes the submission one-shot.
			submitBtn.setEnabled(false);
			submitBtn.setSelected(false);
			answerEdit.setEnabled(false);
			answerEdit.setSelected(false);
			// 转换成交卷对象发送
			question.answer[0] = answerEdit.getText().toString();
			((MainScene) getActivity()).submitAnswer(question);
		}
	}
}
