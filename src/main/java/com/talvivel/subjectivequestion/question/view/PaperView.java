package com.talvivel.subjectivequestion.question.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.question.model.entity.PaperInfo;

/**
 * View to show the paper
 */
public interface PaperView extends ContentView {

    /**
     * 展示试卷
     */
    void showPaper(PaperInfo paper);

    /**
     * 展示信息
     */
    void showMessage(String message);

    /**
     * 展示加载对话框
     */
    void showProgressDialog();

    /**
     * 关闭加载对话框
     */
    void dismissProgressDialog();

    /**
     * 收藏状态已切换
     */
    void onFavoriteToggled();

    /**
     * 确认关闭
     */
    void onCloseConfirmed();
}
