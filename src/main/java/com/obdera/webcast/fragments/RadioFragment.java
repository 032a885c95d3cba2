/*
 * Shows one choice question (single, multiple or true/false) passed in the fragment's arguments,
 * lets the student pick, grades the pick and hands the result to MainScene. onCreateView copies
 * the incoming QuestionInfo2 into its own question, sets the title from questionType and calls
 * loadOptions to fill OptionAdapter. checkAnswer reads the adapter's selection, locks it and shows
 * right or wrong with the correct answer text. It then overwrites question.answer with the
 * student's choice before submitAnswer, so buildAnswerText must run before that overwrite.
 */
package com.obdera.webcast.fragments;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdera.webcast.ResourceIds.DefaultIcons;
import com.obdera.webcast.ResourceIds.IdResources;
import com.obdera.webcast.ResourceIds.LayoutIds;
import com.obdera.webcast.adapter.OptionAdapter;
import com.obdera.webcast.activity.MainScene;
import com.obdera.webcast.vo.QuestionInfo2;
import com.obdera.webcast.vo.ResourceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioFragment extends Fragment {

	private QuestionInfo2 question;
	private View rootView;
	private TextView titleText, contentText, warnText;
	private Button closeBtn;
	private Button submitBtn;
	private ImageView correctLogo;
	private ListView optionList;
	private OptionAdapter optionAdapter;
	/**
	 * A value of -1 means nothing is selected; it is compared with the adapter's
	 * getSelectedPosition in checkAnswer.
	 */
	private int selectedIndex = -1;
	private ArrayList<Integer> selectedList;
	private Boolean submitted = false;
	private LayoutInflater inflater;

	public RadioFragment() {
		question = new QuestionInfo2();
		selectedList = new ArrayList<Integer>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater
				.inflate(LayoutIds.radio_list, container, false);
		contentText = (TextView) rootView
				.findViewById(IdResources.subjectContent);
		optionList = (ListView) rootView.findViewById(IdResources.radioOptions);
		correctLogo = (ImageView) rootView.findViewById(IdResources.correntLogo);
		warnText = (TextView) rootView.findViewById(IdResources.warnTxt);
		submitBtn = (Button) rootView.findViewById(IdResources.submitBtn);
		titleText = (TextView) rootView.findViewById(IdResources.titleType);
		closeBtn = (Button) rootView.findViewById(IdResources.closeBtn);
		contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				checkAnswer();
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainScene) getActivity()).clearAllQuestions();
			}
		});
		// The question arrives under the key "studentVo".
		Bundle bundle = getArguments(); //得到从Activity传来的数据
		if (bundle != null) {
			QuestionInfo2 info = (QuestionInfo2) bundle.getSerializable("studentVo");
			// answer gets its own array copy, while option and the other reference fields stay
			// shared with the argument object.
			question.answer = info.answer.clone();
			question.questionContent = info.questionContent;
			question.courseCode = info.courseCode;
			question.courseName = info.courseName;
			question.questionId = info.questionId;
			question.label = info.label;
			question.option = info.option;
			question.teacherName = info.teacherName;
			question.questionType = info.questionType;
			// Titles are 1 single choice, 2 multiple choice and 3 true/false; any other value
			// falls back to the single-choice title.
			switch (question.questionType) {
			case 1:
				titleText.setText("单选题");
				break;
			case 2:
				titleText.setText("多选题");
				break;
			case 3:
				titleText.setText("是非题");
				break;
			default:
				titleText.setText("单选题");
				break;
			}
			if (question.questionContent != null) {
				contentText.setText(question.questionContent);
			}
			// loadOptions also catches every exception itself; on failure the list simply has no
			// adapter.
			try {
				loadOptions();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rootView;

	}


	/**
	 * For types 1 and 2, each option string is a JSON object whose key is an index into
	 * OPTIONTITLE (the title) and whose value becomes the content; with several keys, the last
	 * one read wins. For other types, option[0] indexes OPTIONLIST, whose entry holds two choices
	 * split on "/". Any exception leaves no adapter set.
	 */
	private void loadOptions() throws JSONException {
		try{
		ArrayList<ResourceInfo> result = new ArrayList<ResourceInfo>();
		// A null option array gives an adapter with no rows.
		if (question.option != null) {
			if (question.questionType == 1 || question.questionType == 2) {
				// 单选题和多选题
				for (int i = 0; i < question.option.length; i++) {
					ResourceInfo resource = new ResourceInfo();
					JSONObject obj;
					obj = new JSONObject(question.option[i]);
					@SuppressWarnings("unchecked")
					Iterator<String> keys = obj.keys();
					while (keys.hasNext()) {
						String label = keys.next();
						resource.title = QuestionInfo2.OPTIONTITLE[Integer
								.valueOf(label)];
						resource.content = obj.getString(label);
					}
					result.add(resource);
				}
			} else {
				// 是非题
				int optionLabel = Integer.parseInt(question.option[0]);
				for (int i = 0; i < 2; i++) {
					ResourceInfo resourceInfo = new ResourceInfo();
					resourceInfo.title = QuestionInfo2.OPTIONLIST[optionLabel]
							.split("/")[i];
					result.add(resourceInfo);
				}
			}
		}
		optionAdapter = new OptionAdapter(getActivity(), result, question.questionType);
		optionList.setAdapter(optionAdapter);}catch(Exception e){
			System.out.println("異常");
		}
	}

	/**
	 * 核對答案
	 */
	private void checkAnswer() {
		try{
		// The result icon is shown before validation, so an empty submission shows the warning
		// icon with a prompt.
		correctLogo.setVisibility(View.VISIBLE);
		selectedIndex = optionAdapter.getSelectedPosition();
		selectedList = optionAdapter.getCheckedPositions();
		// A submission counts as empty only when the adapter reports neither a selected position
		// nor any checked position.
		if (selectedIndex == -1 && selectedList.size() == 0) {
			correctLogo.setImageResource(DefaultIcons.warnlogo);
			warnText.setText("请选择之后再点提交！");
		} else {
			// From here the submission is final: the button is disabled and the adapter locked, so
			// a second tap does not resubmit.
			submitBtn.setEnabled(false);
			submitBtn.setSelected(false);
			submitted = true;
			optionAdapter.lock();
			String answerStr;
			// With no stored answer, nothing is graded or submitted, although the controls stay
			// locked.
			if (question.answer != null) {
				// Built before any branch replaces question.answer, so it describes the correct
				// answer, not the student's.
				answerStr = buildAnswerText();
				if (question.questionType == 2) {
					// 多选题
					Collections.sort(selectedList);
					ArrayList<Integer> answerList = new ArrayList<Integer>();
					Boolean correct = false;
					for (int i = 0; i < question.answer.length; i++) {
						answerList.add(Integer.parseInt(question.answer[i]));
					}
					Collections.sort(answerList);
					String[] newAnswer = new String[selectedList.size()];
					for (int i = 0; i < selectedList.size(); i++) {
						newAnswer[i] = String.valueOf(selectedList.get(i));
						
					}
					// From here question.answer holds the student's picks as strings, which is
					// what submitAnswer sends.
					question.answer = newAnswer;
					
					// Different counts are graded wrong without comparing any elements.
					if (selectedList.size() == answerList.size()) {
						for (int i = 0; i < answerList.size(); i++) {
							if (selectedList.get(i) != answerList.get(i)) {
								correctLogo.setImageResource(DefaultIcons.errorlogo);
								warnText.setText("您答错了！正确答案是" + answerStr);
								break;
							}
							// Correct is shown only when the loop reaches its last index without a
							// mismatch.
							if (i == answerList.size() - 1) {
								correctLogo.setImageResource(DefaultIcons.correctlogo);
								warnText.setText("您答对了！正确答案是" + answerStr);
							}
						}
					} else {
						correctLogo.setImageResource(DefaultIcons.errorlogo);
						warnText.setText("您答错了！正确答案是" + answerStr);
					}
				} else {
					// 单选或是非题
					String[] newAnswer = new String[1];
					try {
						int correctIndex = Integer.parseInt(question.answer[0]);
						// For true/false, the stored answer and the row index run opposite: answer
						// 1 maps to row 0 (the first half of the OPTIONLIST text, as in
						// buildAnswerText) and answer 0 maps to row 1. The submitted value is
						// flipped the same way, so picking row 0 sends "1".
						if (question.questionType == 3) {
							int temp = correctIndex == 0 ? 1 : 0;
							if (selectedIndex == 0) {
								
								newAnswer[0] = "1";
							} else {
								newAnswer[0] = "0";
							}
							correctIndex = temp;
						} else {
							// For single choice, the row index is sent as-is.
							newAnswer[0] = String.valueOf(selectedIndex);
						}
						question.answer = newAnswer;
				
						if (selectedIndex == correctIndex) {
							correctLogo.setImageResource(DefaultIcons.correctlogo);
	
							warnText.setText("您答对了！正确答案是" + answerStr);
						} else {
							correctLogo.setImageResource(DefaultIcons.errorlogo);
	
							warnText.setText("您答错了！正确答案是" + answerStr);
						}
					} catch (Exception e) {
						System.out.println("答案類型轉換異常！");
						// If the stored answer is not an integer, the student's choice is still
						// encoded the same way and submitted, but no right or wrong message is
						// set.
						newAnswer[0] = question.questionType == 3 ? (selectedIndex == 0 ? "1" : "0")
								: String.valueOf(selectedIndex);
						question.answer = newAnswer;
					}
				}
				((MainScene) getActivity()).submitAnswer(question);
			}
		}}catch(Exception e){
			System.out.println("異常");
		}
	}

	/**
	 * 組建答案String
	 */
	private String buildAnswerText() {
		String answerStr = new String("");
		// For type 3 each pass re-reads answer[0], so an answer array of length n repeats the same
		// text n times. For other types each entry indexes OPTIONTITLE and the results are
		// concatenated; for example, ["0","2"] gives OPTIONTITLE[0] followed by OPTIONTITLE[2].
		for (int i = 0; i < question.answer.length; i++) {
			try {
			if (question.questionType == 3) {
				int optionIndex = Integer.parseInt(question.option[0]);
				if (Integer.parseInt(question.answer[0]) == 1) {
					answerStr += QuestionInfo2.OPTIONLIST[optionIndex].split("/")[0];
				} else {
					answerStr += QuestionInfo2.OPTIONLIST[optionIndex].split("/")[1];
				}
			} else {
				int index = Integer.parseInt(question.answer[i]);
				answerStr += QuestionInfo2.OPTIONTITLE[index];
				System.out.println("index:"+index+"   answerStr:"+answerStr);
			}}catch(Exception e){
				// A non-numeric or out-of-range entry is skipped, and the rest of the text is
				// kept.
				System.out.println("答案类型转换异常！");
			}
		}
		return answerStr;
	}

}
