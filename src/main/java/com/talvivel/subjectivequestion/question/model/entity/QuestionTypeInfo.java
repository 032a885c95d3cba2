/*
 * Groups questions under one type heading: the heading's name, its order value and the list of
 * QuestionInfo items that belong to it. The class is Serializable, and so is its list of
 * QuestionInfo, so the whole group can travel in a Bundle; every field stays null until set.
 */
package com.talvivel.subjectivequestion.question.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述 :试题类型信息
 */
public class QuestionTypeInfo implements Serializable {
    private String viewTypeName;   //类型名称
    private String relOrder;  //类型编号
    /**
     * Null until setQuestionList is called; the reference is stored as given.
     */
    private ArrayList<QuestionInfo> questionList;  //试题实体列表

    public String getRelOrder() {
        return relOrder;
    }

    public void setRelOrder(String relOrder) {
        this.relOrder = relOrder;
    }

    public String getViewTypeName() {
        return viewTypeName;
    }

    public void setViewTypeName(String viewTypeName) {
        this.viewTypeName = viewTypeName;
    }

    public ArrayList<QuestionInfo> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<QuestionInfo> questionList) {
        this.questionList = questionList;
    }
}
