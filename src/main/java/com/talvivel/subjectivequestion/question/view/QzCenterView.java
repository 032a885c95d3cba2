/*
 * Extends ContentView with one callback that receives the list of QzCenterListBean entries to
 * display.
 */
package com.talvivel.subjectivequestion.question.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.question.model.entity.QzCenterListBean;

import java.util.List;

public interface QzCenterView extends ContentView {

    void showQzCenterList(List<QzCenterListBean.DataBean> dataBeans);
}
