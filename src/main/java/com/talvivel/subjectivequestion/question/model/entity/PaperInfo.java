/*
 * Whole-paper bundle passed to another screen as an Intent extra: the questions grouped by type,
 * the total score and shared parameters. It relies on Java serialization, so QuestionTypeInfo and
 * CommonInfo must also be Serializable, or writing the extra throws at runtime.
 */
package com.talvivel.subjectivequestion.question.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述 :整卷信息, 作为Intent参数"paperInfo"传递
 */
public class PaperInfo implements Serializable {

    /**
     * This is declared as an ArrayList, a Serializable type, rather than as a List.
     */
    private ArrayList<QuestionTypeInfo> questionTypeInfoList;  //按题型分组的试题
    /**
     * The total is a String, so adding to it needs parsing.
     */
    private String totalPoints;  //试卷总分
    private CommonInfo commonInfo;  //公共参数

    public ArrayList<QuestionTypeInfo> getQuestionTypeInfoList() {
        return questionTypeInfoList;
    }

    public void setQuestionTypeInfoList(ArrayList<QuestionTypeInfo> questionTypeInfoList) {
        this.questionTypeInfoList = questionTypeInfoList;
    }

    public String getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(String totalPoints) {
        this.totalPoints = totalPoints;
    }

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public void setCommonInfo(CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }
}
