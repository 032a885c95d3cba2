/*
 * Response for saving a note, made of a status code and a message string.
 */
package com.talvivel.subjectivequestion.question.model.entity;

/**
 * 描述 :保存笔记的返回
 */
public class InsertUserQuesNotes {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
