/*
 * Shows a hot-news article in a web view and adds a share button to the title bar. Intent extras
 * carry the URL, title, image URL and close-button flag. Loading, error display, back handling and
 * release of the shared WebViewManager work the same way as in the common web view screen. The
 * share button builds a ShareMessage from the title and URL and passes it to ShareHelper.
 */
package com.talvivel.subjectivequestion.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.obdera.baseui.activity.views.TitleView;
import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.share.ShareHelper;
import com.talvivel.subjectivequestion.app.model.entity.ShareMessage;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.util.WebViewManager;

public class HotNewsDetailsActivity extends BaseCommonFragmentActivity {
    private String url;
    private AppModelTitleView titleView;
    private boolean showClose;
    private String titleName;
    /**
     * Read from extras alongside the other fields.
     */
    private String imageUrl;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_common_webview_layout);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            showClose = getIntent().getBooleanExtra("isShowClose", false);
            titleName = getIntent().getStringExtra("titleName");
            imageUrl = getIntent().getStringExtra("imageUrl");
        }
    }

    /**
     * Ignores the requested color and always uses the white resource, so the base initStatusBar
     * call also ends up white.
     */
    @Override
    public void setStatusBarColor(int color) {
        super.setStatusBarColor(R.color.white);
    }

    @Override
    public TitleView createTitleView() {
        titleView = new AppModelTitleView(this);
        return titleView;
    }

    @Override
    protected void initViews() {
        if (showClose) {
            titleView.getLeftCloseButton().setVisibility(View.VISIBLE);
        }
        // The right-hand title view becomes the share button: it is made visible and given the
        // share icon.
        titleView.getRightView().setVisibility(View.VISIBLE);
        titleView.getRightView().setImageDrawable(ContextCompat.getDrawable(HotNewsDetailsActivity.this, R.mipmap.titlebar_share_black));
        LinearLayout rootView = findViewById(R.id.common_webView_RootView);
        if (NetUtil.isConnected(this)) {
            if (TextUtils.isEmpty(url)) {
                // Empty or missing URLs fall back to a fixed page.
                url = "http://www.school.example/acthtml/a.html";
            }
            WebViewManager.getInstance().loadWeb(this, rootView, url, titleView.getTitleText());

        } else {
            // Without a connection nothing is loaded; the base error view shows a retryable
            // message.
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
                // A false result means handleBack already called finish.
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
        titleView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and content both take the page title; the URL is the one actually loaded,
                // including the fallback.
                ShareMessage shareMessage = new ShareMessage();
                shareMessage.setContent(titleName);
                shareMessage.setTitle(titleName);
                shareMessage.setUrl(url);
                // share_web is passed to ShareHelper along with the message.
                ShareHelper.share(HotNewsDetailsActivity.this, shareMessage, "share_web");
            }
        });
    }

    /**
     * The extra keys must stay in step with those read in initLayout.
     */
    public static void start(Context context, String url, String titleName, String imgUrl, boolean isShowClose) {
        Intent intent = new Intent(context, HotNewsDetailsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isShowClose", isShowClose);
        intent.putExtra("titleName", titleName);
        intent.putExtra("imageUrl", imgUrl);
        context.startActivity(intent);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the singleton web view manager after the activity's own teardown.
        WebViewManager.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when the page went back inside the web view; otherwise the activity is
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    // Goes back inside the web page if possible, otherwise closes the screen
    private boolean handleBack() {
        // When the web view has no history left, the activity finishes here.
        if (!WebViewManager.getInstance().back()) {
            finish();
            return false;
        }
        return true;
    }
}
