package com.talvivel.subjectivequestion.question.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.question.model.entity.PaperInfo;

/**
 * 整卷的详情，展示
 */
public interface PaperDetailView extends ContentView {


    /**
     * 展示整卷
     */
    void showPaper(PaperInfo paper);

    /**
     * 试卷已保存，带回总分与用时
     */
    void onPaperSaved(String totalScore, int spendTime);

    /**
     * 展示消息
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

    /**
     * 确认交卷
     */
    void onHandInConfirmed();
}
