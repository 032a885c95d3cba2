/*
 * Response for submitting a paper: a status code, with the score returned as a String in data.
 */
package com.talvivel.subjectivequestion.question.model.entity;

/**
 * 描述 :交卷的返回, data为试卷得分
 */
public class SavePaperData {

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
