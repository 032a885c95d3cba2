/*
 * Shows a web page in a full-screen activity driven by intent extras. initLayout reads the URL,
 * the close-button flag and the title. initViews loads the page through the shared WebViewManager
 * singleton, or shows the error view when there is no network connection. The back key and the
 * title's back button first try to navigate back inside the page and close the screen only when
 * that fails. onDestroy releases the shared web view manager, so the page lives only as long as
 * this activity.
 */
package com.talvivel.subjectivequestion.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.baseui.activity.views.TitleView;
import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.util.WebViewManager;

public class CommonWebViewActivity extends BaseCommonFragmentActivity {
    /**
     * Filled from extras in initLayout; initViews falls back to a default address when it is
     * empty.
     */
    private String url;
    /**
     * Assigned in createTitleView, which must run before initViews and setListeners dereference
     * it.
     */
    private AppModelTitleView titleView;
    private boolean showClose;
    private String titleName;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_common_webview_layout);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            showClose = getIntent().getBooleanExtra("isShowClose", false);
            titleName = getIntent().getStringExtra("titleName");
        }
    }

    @Override
    public TitleView createTitleView() {
        titleView = new AppModelTitleView(this);
        return titleView;
    }

    @Override
    protected void initViews() {
        // The close button stays hidden unless the caller asked for it.
        if (showClose) {
            titleView.getLeftCloseButton().setVisibility(View.VISIBLE);
        }
        LinearLayout rootView = findViewById(R.id.common_webView_RootView);
        if (NetUtil.isConnected(this)) {
            if (TextUtils.isEmpty(url)) {
                url = "http://www.school.example/acthtml/a.html";
            }
            // The title view's text widget is handed to the loader together with the page.
            WebViewManager.getInstance().loadWeb(this, rootView, url, titleView.getTitleText());
        } else {
            // The error view is inherited from the base activity.
            errorView.setText("请连接网络");
            errorView.setRetryEnabled(true);
            errorView.showView();
        }
    }

    @Override
    protected void setListeners() {
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handleBack has already finished the screen when it returns false.
                if (!handleBack()) {
                    finish();
                }
            }
        });
        titleView.getLeftCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The extra keys here must match the ones read in initLayout.
     */
    public static void start(Context context, String url, String titleName, boolean isShowClose) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isShowClose", isShowClose);
        intent.putExtra("titleName", titleName);
        context.startActivity(intent);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the manager is a singleton, so this frees the web view used
        // by this screen.
        WebViewManager.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed only when the page could go back; otherwise the screen
            // finishes and false is returned.
            return handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    // Goes back inside the web page if possible, otherwise closes the screen
    private boolean handleBack() {
        if (!WebViewManager.getInstance().back()) {
            finish();
            return false;
        }
        return true;
    }
}
