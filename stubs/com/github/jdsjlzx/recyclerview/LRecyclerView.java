// Stand-in for LRecyclerView (com.github.jdsjlzx, not served by any registry): a RecyclerView that
// reports a pull down at its top as a refresh and a scroll to its end as a request for more items.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * Pull-to-refresh and load-more are on by default. While a refresh or a load is running no other
 * one starts; refreshComplete ends it. The load-more footer shows the loading hint while more items
 * load and the no-more hint after setNoMore(true); otherwise it is blank, keeping the hint's room
 * so that a scroll to the end brings it into view.
 */
public class LRecyclerView extends RecyclerView {

    /** How far (dp) the finger has to travel down at the top of the list to start a refresh. */
    private static final int PULL_DISTANCE_DP = 64;

    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;
    private float downY;
    private boolean downAtTop;

    private LRecyclerViewAdapter wrapAdapter;
    private final LinearLayout footerView;
    private final ProgressBar footerProgress;
    private final TextView footerHint;
    private String loadingHint = "正在加载...";
    private String noMoreHint = "没有更多了";

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = dp(12);
        footerProgress = new ProgressBar(context);
        footerProgress.setIndeterminate(true);
        footerProgress.setLayoutParams(new LinearLayout.LayoutParams(dp(20), dp(20)));
        footerView.addView(footerProgress);
        footerHint = new TextView(context);
        footerHint.setPadding(padding, padding, padding, padding);
        footerView.addView(footerHint);
        updateFooter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
        super.setAdapter(adapter);
        attachFooter();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        attachFooter();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** With true, scrolling to the end asks for nothing more and the footer says so. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingData = false;
        updateFooter();
    }

    /**
     * Ends the running refresh or load. pageSize is the count the caller just loaded; it does not
     * change the footer, which follows setNoMore only.
     */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loadingData = false;
        updateFooter();
    }

    /** Footer texts: while loading, after setNoMore(true), and on a network error (never reported here). */
    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        loadingHint = loading;
        noMoreHint = noMore;
        updateFooter();
    }

    /** Colour resources of the footer's loading indicator, its hint text and its background. */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        Context context = getContext();
        footerProgress.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context, indicatorColor)));
        footerHint.setTextColor(ContextCompat.getColor(context, hintColor));
        footerView.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                downAtTop = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                if (downAtTop && !canScrollVertically(-1) && ev.getRawY() - downY >= dp(PULL_DISTANCE_DP)) {
                    startRefresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy <= 0 || wrapAdapter == null || getChildCount() == 0) {
            return;
        }
        int lastVisible = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (lastVisible >= wrapAdapter.getLastItemPosition()) {
            startLoadMore();
        }
    }

    private void startRefresh() {
        if (!pullRefreshEnabled || refreshListener == null || refreshing || loadingData) {
            return;
        }
        refreshing = true;
        // a refresh starts the list over, so there may be more to load again
        noMore = false;
        updateFooter();
        refreshListener.onRefresh();
    }

    private void startLoadMore() {
        if (!loadMoreEnabled || loadMoreListener == null || refreshing || loadingData || noMore) {
            return;
        }
        loadingData = true;
        updateFooter();
        loadMoreListener.onLoadMore();
    }

    private void attachFooter() {
        if (wrapAdapter != null) {
            wrapAdapter.setLoadMoreFooter(loadMoreEnabled ? footerView : null);
        }
    }

    private void updateFooter() {
        footerProgress.setVisibility(loadingData ? View.VISIBLE : View.GONE);
        footerHint.setVisibility(loadingData || noMore ? View.VISIBLE : View.INVISIBLE);
        footerHint.setText(noMore ? noMoreHint : loadingHint);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
