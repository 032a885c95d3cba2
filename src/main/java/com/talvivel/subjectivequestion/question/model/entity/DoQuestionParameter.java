/*
 * Bundles the values needed to load the question screen: center, paper view, course and view type
 * IDs, the question index, a first-load flag and the paper source. The class is a plain holder
 * with getters and setters, all String and all null until set. Unlike CommonInfo it is not
 * Serializable, so it cannot be put into an Intent or Bundle as a Serializable.
 */
package com.talvivel.subjectivequestion.question.model.entity;

/**
 * 描述 :做题界面数据加载所需参数
 */
public class DoQuestionParameter {
    private String centerID;
    private String paperViewID;
    /**
     * Kept as a String, so callers compare it as text rather than as a boolean.
     */
    private String isFirst;
    private String qNum;  //试题索引
    private String courseID;
    private String viewType;
    private String quesViewTypeId;  //题目分类ID
    private String paperType;  //题目来源

    public String getPaperType() {
        return paperType;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    public String getQuesViewTypeId() {
        return quesViewTypeId;
    }

    public void setQuesViewTypeId(String quesViewTypeId) {
        this.quesViewTypeId = quesViewTypeId;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    /**
     * Because the field is qNum, the accessors are named getqNum and setqNum, not getQNum.
     */
    public String getqNum() {
        return qNum;
    }

    public void setqNum(String qNum) {
        this.qNum = qNum;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public String getPaperViewID() {
        return paperViewID;
    }

    public void setPaperViewID(String paperViewID) {
        this.paperViewID = paperViewID;
    }

    public String getCenterID() {
        return centerID;
    }

    public void setCenterID(String centerID) {
        this.centerID = centerID;
    }
}
