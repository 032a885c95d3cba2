// Stand-in for AgentWeb (com.just.agentweb, not served by any registry): the web view of the
// layouts, a plain android WebView.
package com.just.agentweb;

import android.content.Context;
import android.util.AttributeSet;

public class AgentWebView extends android.webkit.WebView {

    public AgentWebView(Context context) {
        super(context);
    }

    public AgentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
