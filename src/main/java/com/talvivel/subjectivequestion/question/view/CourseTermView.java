package com.talvivel.subjectivequestion.question.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.question.model.entity.GetCourseListForTerm;
import com.talvivel.subjectivequestion.question.model.entity.GetLawTermsListData;

import java.util.List;

/**
 * View to show the course and term list.
 */
public interface CourseTermView extends ContentView {

    /**
     * Receives the course entries for a term.
     */
    void showCourseList(List<GetCourseListForTerm.DataBean> dataBeans);

    /**
     * Shows the hot-search keywords; succeed is false, with null keywords, when the request fails
     * or returns none.
     */
    void showHotSearch(boolean succeed, List<String> keywords);

    void showLawTerms(List<GetLawTermsListData.DataBean> dataBeans);
}
