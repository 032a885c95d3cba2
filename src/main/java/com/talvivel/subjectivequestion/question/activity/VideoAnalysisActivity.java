/*
 * Plays a video by loading the URL passed in the "videoUrl" extra into an AgentWebView. start
 * writes the extra, initContentView reads it, initViews hides the loading view and loads the URL,
 * and onDestroy destroys the web view.
 */
package com.talvivel.subjectivequestion.question.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.just.agentweb.AgentWebView;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.mvp.BaseNoSteepCommonFragmentActivity;

/**
 * @Description 视频分析
 */
public class VideoAnalysisActivity extends BaseNoSteepCommonFragmentActivity {

    private AgentWebView webView;
    private String videoUrl;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_video_analysis_layout);
        if (getIntent() != null) {
            // If the extra is absent, videoUrl stays null and that null is what initViews passes
            // to loadUrl.
            videoUrl = getIntent().getStringExtra("videoUrl");
        }
    }

    @Override
    protected void initViews() {
        loadingView.hideView();
        webView = (AgentWebView) findViewById(R.id.video_analysis_agentWebView);
        webView.loadUrl(videoUrl);
        ImageView closeIv = (ImageView) findViewById(R.id.video_analysis_close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Zero for both animation resources turns off the exit transition, so the screen
                // closes without animating.
                overridePendingTransition(0, 0);
            }
        });

    }

    public static void start(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoAnalysisActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers teardown before initViews has assigned the web view.
        if (webView != null) {
            webView.destroy();
        }
    }
}
