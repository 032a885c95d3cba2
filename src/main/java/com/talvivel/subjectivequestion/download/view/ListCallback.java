package com.talvivel.subjectivequestion.download.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

import java.util.List;

/**
 * <p>
 * 描述：列表数据回调接口
 */
public interface ListCallback<T> extends ContentView {
    /**
     * 分发数据
     *
     * @param data 数据
     */
    void deliver(List<T> data);
}
