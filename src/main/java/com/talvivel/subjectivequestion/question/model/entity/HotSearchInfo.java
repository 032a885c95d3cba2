/*
 * Response shape for the hot search keywords: a status code and a plain list of keyword strings.
 */
package com.talvivel.subjectivequestion.question.model.entity;

import java.util.List;

/**
 * 描述 :法条热门搜索关键词
 */
public class HotSearchInfo {

    private int code;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
