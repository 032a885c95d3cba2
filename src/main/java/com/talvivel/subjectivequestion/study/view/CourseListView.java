/*
 * View contract for a course list: it shows the list's entries, and it reports the outcome of a
 * course action with its message, set flag and result code.
 */
package com.talvivel.subjectivequestion.study.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.study.model.entity.GetCourseListData;

import java.util.List;

public interface CourseListView extends ContentView {

    void showCourseResult(String msg, boolean isSet, int executeResult);

    void showCourseList(List<GetCourseListData.DataBean> datas);
}
