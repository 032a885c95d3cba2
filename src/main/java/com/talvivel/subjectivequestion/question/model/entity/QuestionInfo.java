/*
 * Describes one question, with its content, correct answer, analysis, the user's answer, score,
 * note and flags for answered and marked. A group question keeps its sub-questions in
 * childQuestionList as further QuestionInfo objects, and parentID is a separate string field, so
 * one instance can hold a whole tree. The class is Serializable; its child list is an ArrayList of
 * this same type, so a whole group question serializes along with its children. The accessors only
 * store and return values and perform no checks.
 */
package com.talvivel.subjectivequestion.question.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述 :试题详情实体
 */
public class QuestionInfo implements Serializable {
    private String questionID;  //试题
    /**
     * Stored as an int, so it reads 0 until setIsAnswer is called.
     */
    private int isAnswer;  //是否已答标记
    /**
     * Also an int that defaults to 0; its accessors are the getter isMark() returning int and the
     * setter setMark.
     */
    private int isMark;  //是否已评分标记
    /**
     * The score is a String, so any numeric work happens outside this class.
     */
    private String score;  //评分分值
    private String content;  //题目信息
    private String rightAnswer;  //正确答案
    private String analysis;  //答案解析
    private String quesType;  //题目类型

    private String pageNumInfo;  //答案页码信息
    private String relOrder;  //编号
    /**
     * Unlike isAnswer and isMark, this flag is a String and starts as null rather than 0.
     */
    private String isCollect;  //是否已收藏
    private String userAnswer;  //答案
    private String noteInfo;  //笔记

    private String courseID;  //科目ID
    private String beginTime;  //作答时间
    private String cwID;  //考试ID

    private String quesViewType;  //题目类型 主观题或客观题
    /**
     * A plain string with no link to childQuestionList; setting one never updates the other.
     */
    private String parentID;
    /**
     * 组合题的小题集合
     */
    private ArrayList<QuestionInfo> childQuestionList;

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getNoteInfo() {
        return noteInfo;
    }

    public void setNoteInfo(String noteInfo) {
        this.noteInfo = noteInfo;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    /**
     * Returns the int flag itself, not a boolean, despite the is- prefix.
     */
    public int isMark() {
        return isMark;
    }

    /**
     * Assigns the field directly; because the parameter is named mark, no this. prefix is needed.
     */
    public void setMark(int mark) {
        isMark = mark;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getQuesType() {
        return quesType;
    }

    public void setQuesType(String quesType) {
        this.quesType = quesType;
    }

    public String getPageNumInfo() {
        return pageNumInfo;
    }

    public void setPageNumInfo(String pageNumInfo) {
        this.pageNumInfo = pageNumInfo;
    }

    public String getRelOrder() {
        return relOrder;
    }

    public void setRelOrder(String relOrder) {
        this.relOrder = relOrder;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getQuesViewType() {
        return quesViewType;
    }

    public void setQuesViewType(String quesViewType) {
        this.quesViewType = quesViewType;
    }

    public ArrayList<QuestionInfo> getChildQuestionList() {
        return childQuestionList;
    }

    /**
     * Stores the list reference as given, so later changes to that list show through this object.
     */
    public void setChildQuestionList(ArrayList<QuestionInfo> childQuestionList) {
        this.childQuestionList = childQuestionList;
    }
}
