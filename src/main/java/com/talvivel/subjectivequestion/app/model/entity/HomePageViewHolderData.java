/*
 * Mutable holder for a single viewType integer that marks what kind of row a home list entry is.
 */
package com.talvivel.subjectivequestion.app.model.entity;

/**
 * 首页列表条目的类型
 */
public class HomePageViewHolderData {

    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
