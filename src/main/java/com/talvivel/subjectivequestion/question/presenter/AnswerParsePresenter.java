/*
 * Prepares the parts of an answer-analysis pager and sets the web text size. A question with a
 * non-empty child list becomes one AnswerToParseChildFragment per child, each flagged true. It
 * also gets one title per child and an offscreen limit equal to the child count. Any other
 * question becomes a single fragment flagged false, with no titles and a limit of 1.
 * createParseFragments and initPagerTitles use the same child-list test, so the fragment count and
 * the title count match.
 */
package com.talvivel.subjectivequestion.question.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.just.agentweb.AgentWebView;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.question.fragment.AnswerToParseChildFragment;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;
import com.talvivel.subjectivequestion.question.model.entity.QuestionInfo;

import java.util.ArrayList;

public class AnswerParsePresenter extends BasePresenter {

    @Override
    public Model createModel() {
        return createQuestionModel();
    }

    public QuestionDataModel createQuestionModel() {
        return QuestionDataModel.getInstance();
    }


    /**
     * 按设备密度设置webview默认字号
     */
    public void setWebFontSize(AgentWebView view, int textSizePx) {
        // The int cast truncates, then one is added. For example, textSizePx 48 at density 3.0
        // gives 16, and the font size set is 17.
        int fontSize = (int) (textSizePx / getDensity(context));

        // A null view or a null settings object leaves the font unchanged. The size is computed
        // before this check, so context must be set even when view is null.
        if (view != null && view.getSettings() != null) {

            view.getSettings().setDefaultFontSize(fontSize + 1);

        }
    }

    /**
     * 获取当前的设备密度
     */
    public float getDensity(Context mContext) {
        // Density is the display scale factor, so dividing pixels by it gives density-independent
        // units.
        return mContext.getResources().getDisplayMetrics().density;
    }

    public ArrayList<Fragment> createParseFragments(QuestionInfo mQuestionInformation) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<QuestionInfo> childQuestionList = mQuestionInformation.getChildQuestionList();
        ArrayList<QuestionInfo> questionList = new ArrayList<>();
        boolean isBigQuetion = false;
        // A null child list and an empty one both go to the single-question branch.
        if (childQuestionList != null && childQuestionList.size() != 0) {
            questionList.addAll(childQuestionList);
            isBigQuetion = true;
        } else {
            questionList.add(mQuestionInformation);
        }
        for (int i = 0; i < questionList.size(); i++) {
            AnswerToParseChildFragment answerToParseChildFragment = AnswerToParseChildFragment.newInstance(questionList.get(i), isBigQuetion);
            fragments.add(answerToParseChildFragment);
        }
        return fragments;
    }

    public ArrayList<String> initPagerTitles(ViewPager2 paperViewPage, QuestionInfo mQuestionInformation) {
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<QuestionInfo> childQuestionList = mQuestionInformation.getChildQuestionList();
        if (childQuestionList != null && childQuestionList.size() != 0) {
            // The loop starts at 1 so titles are numbered from one; with 3 children, i takes 1, 2
            // and 3 before toChineseNumber.
            for (int i = 1; i < childQuestionList.size() + 1; i++) {
                titles.add("问题" + CommonUtils.toChineseNumber(String.valueOf(i)));
            }
            // A limit equal to the child count lets ViewPager2 keep all the child pages alive on
            // either side of the current one.
            paperViewPage.setOffscreenPageLimit(childQuestionList.size());
        } else {
            paperViewPage.setOffscreenPageLimit(1);
        }

        return titles;
    }

}
