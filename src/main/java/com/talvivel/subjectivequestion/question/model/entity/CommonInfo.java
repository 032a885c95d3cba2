/*
 * Carries the common parameters sent with requests: user, center and paper identifiers, plus flags
 * such as mode, source, caching and submit type. Every value is a plain field with a getter and a
 * setter, and no setter validates, converts or links one field to another. All fields except
 * spendTime are strings, so flag values are compared as text by whoever reads them. Because the
 * class is Serializable, a filled instance can be put into an Intent extra or a Bundle and rebuilt
 * on the other side.
 */
package com.talvivel.subjectivequestion.question.model.entity;

import java.io.Serializable;

/**
 * 描述 :请求接口公共参数bean
 */
public class CommonInfo implements Serializable {
    /**
     * Every String field starts as null, so a reader must handle null for any field the caller
     * never set.
     */
    private String userID;
    private String centerID;
    private String paperViewID;
    private String mode;  //模式
    /**
     * Kept as a String, not a number; any parsing into an index happens outside this class.
     */
    private String qnum;//试题索引
    private String bizType;  //题目来源
    private String centerExamFlag;  //试卷来源
    /**
     * The field name itself begins with "get", so its accessor pair is getGetShowSerialNum and
     * setGetShowSerialNum.
     */
    private String getShowSerialNum;  //组合题题目是否需要显示序号
    private String createPaperFlag;  //是否生成为草稿
    private String viewType;  //题目分类ID
    private String submitType;  //是否主动提交
    /**
     * A textual flag, not a boolean; its accepted values are decided by the code that reads it.
     */
    private String needCache;  //是否使用缓存
    private String examStartTime;  //进卷时间
    private String courseID;  //科目ID
    private String paperID;  //试卷ID
    private String quesType;  //题目类型
    /**
     * The only primitive field, so it reads 0 rather than null until setSpendTime is called.
     */
    private int spendTime;  //答题用时
    /**
     * Stored as text, so no arithmetic or rounding is done here.
     */
    private String totalScore;  //总分

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getCenterID() {
        return centerID;
    }

    public void setCenterID(String centerID) {
        this.centerID = centerID;
    }

    public String getPaperViewID() {
        return paperViewID;
    }

    public void setPaperViewID(String paperViewID) {
        this.paperViewID = paperViewID;
    }

    public String getQnum() {
        return qnum;
    }

    public void setQnum(String qnum) {
        this.qnum = qnum;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getCenterExamFlag() {
        return centerExamFlag;
    }

    public void setCenterExamFlag(String centerExamFlag) {
        this.centerExamFlag = centerExamFlag;
    }

    public String getGetShowSerialNum() {
        return getShowSerialNum;
    }

    public void setGetShowSerialNum(String getShowSerialNum) {
        this.getShowSerialNum = getShowSerialNum;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCreatePaperFlag() {
        return createPaperFlag;
    }

    public void setCreatePaperFlag(String createPaperFlag) {
        this.createPaperFlag = createPaperFlag;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getNeedCache() {
        return needCache;
    }

    public void setNeedCache(String needCache) {
        this.needCache = needCache;
    }

    public String getExamStartTime() {
        return examStartTime;
    }

    public void setExamStartTime(String examStartTime) {
        this.examStartTime = examStartTime;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getPaperID() {
        return paperID;
    }

    public void setPaperID(String paperID) {
        this.paperID = paperID;
    }

    public String getQuesType() {
        return quesType;
    }

    public void setQuesType(String quesType) {
        this.quesType = quesType;
    }

    /**
     * Returns 0 when setSpendTime was never called.
     */
    public int getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(int spendTime) {
        this.spendTime = spendTime;
    }
}
