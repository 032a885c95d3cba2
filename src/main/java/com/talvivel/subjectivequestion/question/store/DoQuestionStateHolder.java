/*
 * Lazily created singleton that holds the question page's request parameters, a screen index,
 * extra parameters, and the per-page drawing map that the draft popup reads and writes. The
 * getters for the parameter object and the drawing map create an empty value when the field is
 * null, while the extra parameters may stay null. clearInstance drops the shared instance, so the
 * next getInstance starts with empty state.
 */
package com.talvivel.subjectivequestion.question.store;

import com.talvivel.subjectivequestion.question.model.entity.DoQuestionParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description DoQuestionActivity 页面数据的单例持有类
 */
public class DoQuestionStateHolder {
    private static DoQuestionStateHolder instance;
    private DoQuestionParameter doQuestionParameter;//请求参数
    private int screenIndex;
    /**
     * Keys are page positions, as passed to the draft palette. This holder does not fix the type
     * of the list elements.
     */
    private HashMap<Integer, ArrayList> hashMapScreen;//涂鸦时保存临时数据
    private Map<String, Object> extraParams;

    public static DoQuestionStateHolder getInstance() {
        if (instance == null) {
            instance = new DoQuestionStateHolder();
        }
        return instance;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    private DoQuestionStateHolder() {
    }


    public int getScreenIndex() {
        return screenIndex;
    }

    public void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }

    /**
     * Never returns null: a blank DoQuestionParameter is created and kept whenever the field is
     * null, including after setDoQuestionParameter(null).
     */
    public DoQuestionParameter getDoQuestionParameter() {
        if (doQuestionParameter == null) {
            doQuestionParameter = new DoQuestionParameter();
        }
        return doQuestionParameter;
    }

    public void setDoQuestionParameter(DoQuestionParameter doQuestionParameter) {
        this.doQuestionParameter = doQuestionParameter;
    }

    public HashMap<Integer, ArrayList> getHashMapScreen() {
        // Drawings saved per page position. This is never null when read through this getter.
        if (hashMapScreen == null) {
            hashMapScreen = new HashMap<>();
        }
        return hashMapScreen;
    }

    /**
     * The map is stored as given. A null argument is replaced by an empty map on the next
     * getHashMapScreen call.
     */
    public void setHashMapScreen(HashMap<Integer, ArrayList> hashMapScreen) {
        this.hashMapScreen = hashMapScreen;
    }

    /**
     * 释放单例
     */
    public void clearInstance() {
        // Only the static reference is cleared. A caller still holding this object keeps its data,
        // and the next getInstance builds a new empty holder.
        if (instance != null) {
            instance = null;
        }
    }

}
