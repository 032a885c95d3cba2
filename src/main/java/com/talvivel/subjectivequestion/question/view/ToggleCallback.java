package com.talvivel.subjectivequestion.question.view;

/**
 * Single-method callback reporting a boolean outcome through onResult.
 */
public interface ToggleCallback {

    /**
     * 回调结果
     *
     * @param result 某件事情的回调结果
     */
    void onResult(boolean result);
}
