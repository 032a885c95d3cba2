/*
 * Holds the position an answer card jumps to: the ID of a group question and of one of its child
 * questions, each a plain string that starts as null.
 */
package com.talvivel.subjectivequestion.question.model.entity;

/**
 * 描述 :答题卡题目跳转坐标
 */
public class AnswerCardJumpPosition {
    private String groupQuestionId;
    private String childQuestionId;

    public String getGroupQuestionId() {
        return groupQuestionId;
    }

    public void setGroupQuestionId(String groupQuestionId) {
        this.groupQuestionId = groupQuestionId;
    }

    public String getChildQuestionId() {
        return childQuestionId;
    }

    public void setChildQuestionId(String childQuestionId) {
        this.childQuestionId = childQuestionId;
    }
}
