/*
 * Extends ContentView with switches for pull-to-refresh and load-more.
 */
package com.talvivel.subjectivequestion.app.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

/**
 * Description : 刷新、加载更多的控制接口
 */

public interface RefreshView extends ContentView {

    /**
     * True allows pull-to-refresh; false turns it off.
     */
    void setRefreshEnabled(boolean refreshEnabled);

    /**
     * True allows loading more; false turns it off.
     */
    void setLoadMoreEnabled(boolean loadMoreEnabled);
}
