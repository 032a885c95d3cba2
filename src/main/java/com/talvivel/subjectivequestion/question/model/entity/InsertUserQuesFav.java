/*
 * Response for adding or removing a favourite; it carries only the status code.
 */
package com.talvivel.subjectivequestion.question.model.entity;

/**
 * 描述 :收藏/取消收藏试题的返回
 */
public class InsertUserQuesFav {

    private int code;

    public int getCode() {
        return code;
    }
}
