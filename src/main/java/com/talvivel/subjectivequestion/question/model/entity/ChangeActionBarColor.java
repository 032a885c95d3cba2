/*
 * Immutable event that carries the position of the selected home tab; the constructor sets it once
 * and only a getter reads it.
 */
package com.talvivel.subjectivequestion.question.model.entity;

/**
 * 描述 :首页切换标签时改变标题栏颜色的事件, tag "change_action_bar_color"
 */
public class ChangeActionBarColor {

    private int position;  //当前标签的位置

    public ChangeActionBarColor(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
