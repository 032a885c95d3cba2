/*
 * Process-wide holder of one AgentWeb. loadWeb builds it inside the given LinearLayout, opens the
 * url and copies each page title it receives into a TextView. back and release act on the instance
 * made by the most recent load.
 */
package com.talvivel.subjectivequestion.common.util;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;

/**
 * 网页加载: 把 AgentWeb 放进给定的布局, 页面标题写到标题栏.
 */
public class WebViewManager {
    public AgentWeb agentWeb;

    public static WebViewManager getInstance() {
        // The holder class is initialised on the first call, which creates the instance lazily
        // without locking.
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final WebViewManager INSTANCE = new WebViewManager();
    }

    public void loadWeb(Activity activity, LinearLayout parent, String url, final TextView titleView) {
        agentWeb = AgentWeb.with(activity)
                .setAgentWebParent(parent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT))
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        titleView.setText(title);
                    }
                })
                .createAgentWeb()
                .go(url);
    }

    /**
     * Goes back in the page's history; false when there is none or the page was released.
     */
    public boolean back() {
        return agentWeb != null && agentWeb.back();
    }

    public void release() {
        if (agentWeb != null) {
            agentWeb.destroy();
            // Cleared after destroy, so back returns false and a second release does nothing.
            agentWeb = null;
        }
    }
}
