/*
 * Opens a transparent-background window anchored to the bottom of the screen that hosts
 * DownloadSmallScreenFragment for one courseware id. initContentView sets the window flags and
 * reads cwareId. initViews sizes the top container to a 16:9 band and adds the fragment with
 * cwareId in its bundle, and a tap on that top container closes the activity.
 */
package com.talvivel.subjectivequestion.download.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.BaseCommonFragmentActivity;
import com.talvivel.subjectivequestion.download.util.DisplayUtils;
import com.talvivel.subjectivequestion.download.fragment.DownloadSmallScreenFragment;

public class DownloadSmallScreenActivity extends BaseCommonFragmentActivity implements View.OnClickListener {
    private String cwareId;
    private FrameLayout videoContainer;

    public static void start(Context context, String cwareId) {
        Intent intent = new Intent(context, DownloadSmallScreenActivity.class);
        intent.putExtra("cwareId", cwareId);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView() {
        // Not-touch-modal lets touches outside the window go to windows behind it, and
        // watch-outside-touch still reports those touches to this window as outside events.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        Window window = getWindow();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        int width = d.getWidth();
        d.getHeight();
        WindowManager.LayoutParams p = window.getAttributes(); // 获取窗口当前的参数值
        p.width = width;
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        // This sets width and height to MATCH_PARENT, after the screen width was applied to the
        // attributes above.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.download_smallscreen_activity);
        readIntentExtras();
    }

    private void readIntentExtras() {
        if (null == getIntent())
            return;
        // A null intent leaves cwareId null, and the fragment then gets null in its bundle.
        cwareId = getIntent().getStringExtra("cwareId");
    }

    @Override
    protected void initViews() {
        super.initViews();
        videoContainer = findViewById(R.id.download_top);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Height is screen width times 9/16 with integer division, so a screen 1080 px wide
            // gives 607; this only runs on API 19 and above.
            layoutParams.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
            layoutParams.width = DisplayUtils.getScreenWidth(this);
        }
        Bundle bundle=new Bundle();
        bundle.putString("cwareId",cwareId);
        addFragment(DownloadSmallScreenFragment.newInstance(bundle), R.id.download_view);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Tapping the 16:9 top area finishes the activity; the activity's own onClick has an empty
        // body.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public BaseTitleView createTitleView() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }

}
