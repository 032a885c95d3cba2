/*
 * EventBus payload with one optional string. MainTabActivity's study-tab handler reacts to the
 * event alone and ignores data.
 */
package com.talvivel.subjectivequestion.app.model.entity;

/**
 * EventBus事件: 首页跳转学习, 头像上传成功(data为头像地址)
 */
public class HomePageToStudy {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
