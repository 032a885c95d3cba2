package com.talvivel.subjectivequestion.download.callback;

/**
 * <p>描述：Object 回调接口
 */
public interface ObjectCallback {
    /**
     * 分发数据
     *
     * @param data 数据
     */
    void deliver(Object data);
}
