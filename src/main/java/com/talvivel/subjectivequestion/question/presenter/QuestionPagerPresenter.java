/*
 * Helpers for the question pager: the web view font size, the child-question fragments, and the
 * ViewPager2 tab titles and offscreen limit. buildChildFragments and setupPager apply the same
 * test to the child question list. A composite question therefore gets one fragment and one tab
 * title per child, and a plain question gets one fragment and no titles.
 */
package com.talvivel.subjectivequestion.question.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.just.agentweb.AgentWebView;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.question.fragment.DoQuestionChildFragment;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;
import com.talvivel.subjectivequestion.question.model.entity.QuestionInfo;

import java.util.ArrayList;

public class QuestionPagerPresenter extends BasePresenter {

    @Override
    public Model createModel() {
        return getModel();
    }

    public QuestionDataModel getModel() {
        return QuestionDataModel.getInstance();
    }

    public void setFontSize(AgentWebView wv, int size) {
        // The size is divided by screen density before the null check, so context must be set even
        // when wv is null. Example: 48 at density 3.0 gives 16, and the web view receives 17.
        size = (int) (size / getDensity(context));
        if (wv == null || wv.getSettings() == null) return;
        wv.getSettings().setDefaultFontSize(size + 1);

    }

    public float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public ArrayList<Fragment> buildChildFragments(QuestionInfo question) {
        ArrayList<Fragment> childFragments = new ArrayList<>();

        ArrayList<QuestionInfo> childList = question.getChildQuestionList();
        boolean isCompositeQuestion = true;
        ArrayList<QuestionInfo> questions = new ArrayList<>();

        // A null or empty child list means the question stands alone: it becomes the only page and
        // isCompositeQuestion is false.
        if (childList == null || childList.size() == 0) {
            questions.add(question);
            isCompositeQuestion = false;
        } else {
            questions.addAll(childList);
        }

        for (int i = 0; i < questions.size(); i++) {
            childFragments.add(DoQuestionChildFragment.newInstance(questions.get(i), isCompositeQuestion));
        }

        return childFragments;
    }

    public ArrayList<String> setupPager(ViewPager2 viewPager2, QuestionInfo question) {
        ArrayList<String> tabTitles = new ArrayList<>();

        ArrayList<QuestionInfo> childList = question.getChildQuestionList();

        // With no children there is one page and no titles. Otherwise each title is the fixed
        // prefix plus CommonUtils.toChineseNumber of the 1-based index, and the offscreen limit
        // equals the child count, so all child pages can stay loaded.
        if (childList == null || childList.size() == 0) {
            viewPager2.setOffscreenPageLimit(1);
        } else {
            for (int index = 0; index < childList.size(); index++) {
                tabTitles.add("问题" + CommonUtils.toChineseNumber(String.valueOf(index + 1)));
            }
            viewPager2.setOffscreenPageLimit(childList.size());
        }

        return tabTitles;
    }
}
