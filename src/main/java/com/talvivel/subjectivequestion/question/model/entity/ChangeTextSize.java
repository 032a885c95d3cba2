/*
 * Mutable event that holds a body text size; the sender sets it through the setter and receivers
 * read it back.
 */
package com.talvivel.subjectivequestion.question.model.entity;

/**
 * 描述 :改变正文字号的事件, tag "do_question_change_text_size"
 */
public class ChangeTextSize {

    private int textSize;  //字号, 像素

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
