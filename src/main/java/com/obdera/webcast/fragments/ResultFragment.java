/*
 * Shows statistics for the answers passed in the fragment's arguments to one question.
 * onCreateView reads the answer list and teacherQuestion, sizes optionCounts by the number of
 * options, and countAnswers tallies the answers and fills resultItems for ResultAdapter. addAnswer
 * then folds in one answer at a time, rebuilding resultItems and notifying the adapter. For type 1
 * each option gets a percentage row; for types 2 and 3 a single row gives the share of answers
 * that match exactly.
 */
package com.obdera.webcast.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdera.webcast.ResourceIds.IdResources;
import com.obdera.webcast.ResourceIds.LayoutIds;
import com.obdera.webcast.adapter.ResultAdapter;
import com.obdera.webcast.activity.MainScene;
import com.obdera.webcast.vo.QuestionInfo2;
import com.obdera.webcast.vo.ResultInfo;

import java.util.ArrayList;

public class ResultFragment extends Fragment {
	private Button closeBtn;
	private ListView resultList;
	private TextView warnText;
	private View rootView;
	private LayoutInflater inflater;

	private ArrayList<QuestionInfo2> questions;

	/**
	 * Holds per-option counts for type 1; for types 2 and 3 only index 0 is used, as the count of
	 * correct answers. It stays null when teacherQuestion or its options are missing.
	 */
	private int[] optionCounts;
	/**
	 * totalCount is the divisor for every percentage. questionType stays 0 when no teacher
	 * question arrives, and then neither counting switch does anything.
	 */
	private int questionType, totalCount;
	private QuestionInfo2 teacherQuestion;
	private ResultAdapter resultAdapter;

	public ResultFragment() {
		super();
		questions = new ArrayList<QuestionInfo2>();
		questionType = 0;
	}

	/**
	 * Shared with ResultAdapter by reference; addAnswer clears and refills it in place, so the
	 * adapter sees the change after notifyDataSetChanged.
	 */
	private ArrayList<ResultInfo> resultItems = new ArrayList<ResultInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(LayoutIds.result_radio_show, container,
				false);
		warnText = (TextView) rootView.findViewById(IdResources.resultWarn);
		resultList = (ListView) rootView.findViewById(IdResources.resultOptionList);
		closeBtn = (Button) rootView.findViewById(IdResources.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainScene) getActivity()).removeResultFragment();
			}
		});
		Bundle bundle = getArguments(); // 得到从Activity传来的数据
		if (bundle != null) {
			questions = (ArrayList<QuestionInfo2>) bundle.getSerializable("questionVoList");
			teacherQuestion = (QuestionInfo2) bundle.getSerializable("teacherQuestionVo");
			if (teacherQuestion != null && teacherQuestion.option != null) {
				optionCounts = new int[teacherQuestion.option.length];
				for (int i = 0; i < teacherQuestion.option.length; i++) {
					optionCounts[i] = 0;
				}
				questionType = teacherQuestion.questionType;
			}
			if (questions == null) {
				showWarn("当前回答情况(共0人回答):");
			} else {
				totalCount = questions.size();
				showWarn("当前回答情况(共" + totalCount + "人回答):");
				countAnswers();
			}
			resultAdapter = new ResultAdapter(getActivity(), resultItems);
			resultList.setAdapter(resultAdapter);
		}
		((MainScene) getActivity()).refreshResult();
		return rootView;

	}

	/**
	 * 统计所有答案
	 */
	private void countAnswers() {
		switch (questionType) {
		case 1:
			for (int i = 0; i < questions.size(); i++) {
				tallyAnswer(questions.get(i).answer);
			}
			// No rows are built while nobody has answered yet.
			if (questions.size() != 0) {
				if (teacherQuestion.option != null) {
					for (int i = 0; i < teacherQuestion.option.length; i++) {
						resultItems.add(buildResultItem(optionCounts[i],
								QuestionInfo2.OPTIONTITLE[i]));
					}
				}
			}
			break;
		case 2:
		case 3:
			for (int i = 0; i < questions.size(); i++) {
				tallyMultiAnswer(questions.get(i).answer);
			}
			if (questions.size() != 0) {
				resultItems.add(buildResultItem(optionCounts[0], "正确"));
			}
			break;
		}
	}

	/**
	 * 单选题答案验证
	 */
	private void tallyAnswer(String[] answer) {
		if (answer != null) {
			for (int i = 0; i < teacherQuestion.option.length; i++) {
				// Counts the first answer entry under its option index; for example, "1" adds to
				// optionCounts[1], and an index outside the option range is not counted.
				if (Integer.parseInt(answer[0]) == i) {
					optionCounts[i] += 1;
					break;
				}
			}
		}
	}

	/**
	 * 多选/是非题答案验证
	 */
	private void tallyMultiAnswer(String[] answer) {
		if (answer != null) {
			// An answer is correct only if it has the same length and the same strings in the same
			// order as teacherQuestion.answer, so "2","0" does not match "0","2".
			if (answer.length == teacherQuestion.answer.length) {
				Boolean correct = true;
				for (int i = 0; i < teacherQuestion.answer.length; i++) {
					if (!answer[i].equals(teacherQuestion.answer[i])) {
						correct = false;
						break;
					}
				}
				if (correct) {
					optionCounts[0] += 1;
				}
			}
		}
	}

	/**
	 * The label goes to setTitle and the percentage to setPercent. Percentages truncate, so 1 of 3
	 * gives 33. Callers reach this only with totalCount of at least 1.
	 */
	private ResultInfo buildResultItem(int count, String label) {
		ResultInfo result = new ResultInfo();
		result.setTitle(label);
		result.setPercent(count * 100 / totalCount);
		// A zero count shows "0" with no percent sign; otherwise 2 of 3, for example, gives "66%".
		if (count == 0) {
			result.setPercentText("0");
		} else {
			result.setPercentText(count * 100 / totalCount + "%");
		}
		return result;
	}

	/**
	 * 新增回答
	 */
	public void addAnswer(QuestionInfo2 question) {
		// totalCount is raised before tallying, so the new answer is included in the divisor.
		totalCount++;
		showWarn("当前回答情况(共" + totalCount + "人回答):");
		switch (questionType) {
		case 1:
			tallyAnswer(question.answer);
			if (teacherQuestion.option != null) {
				// Rows are rebuilt from the counts each time rather than updated in place.
				resultItems.clear();
				for (int i = 0; i < teacherQuestion.option.length; i++) {
					resultItems.add(buildResultItem(optionCounts[i],
							QuestionInfo2.OPTIONTITLE[i]));
				}
			}
			break;
		case 2:
		case 3:
			resultItems.clear();
			tallyMultiAnswer(question.answer);
			resultItems.add(buildResultItem(optionCounts[0], "正确"));
			break;
		}
		// resultAdapter is set only when onCreateView received arguments, and addAnswer relies on
		// that.
		resultAdapter.notifyDataSetChanged();
	}

	private void showWarn(String message) {
		warnText.setText(message);
	}
}
