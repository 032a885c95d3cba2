/*
 * Settings screen with two on/off switches, one allowing downloads off Wi-Fi and one allowing
 * playback off Wi-Fi, plus rows for the about page and for clearing the cache. createTitleView
 * builds the title view that initListeners and initData use later, so both depend on it having run
 * first. Each switch image is set from its stored flag during setup. Each tap writes the opposite
 * flag and the matching image together, so the image follows the stored value. Cache clearing goes
 * to the AccountClearPresenter built by createSettingPresenter.
 */
package com.talvivel.subjectivequestion.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.dlplayer.PlayerSettings;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.constant.UserPrefs;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.mine.presenter.AccountClearPresenter;
import com.talvivel.subjectivequestion.mine.view.AboutUsView;

/**
 *@description 设置
 */
public class SettingActivity extends BaseMvpActivity implements View.OnClickListener,
                                                                AboutUsView {
    /**
     * Kept as a field because initListeners sets its title text and initData wires its left
     * button.
     */
    private AppModelTitleView titleView;
    /**
     * The download switch is held past setup so onClick can swap its image on each tap.
     */
    private ImageView downloadSwitch;
    private ImageView playerSwitch;

    @Override
    protected Presenter createPresenter() {
        return createSettingPresenter();
    }

    /**
     * Typed factory behind createPresenter; onClick casts the base presenter field back to
     * AccountClearPresenter, so an override must return that type or a subclass.
     */
    protected AccountClearPresenter createSettingPresenter(){
        return new AccountClearPresenter();
    }

    @Override
    public BaseTitleView createTitleView() {
        titleView = new AppModelTitleView(this);
        return titleView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    protected void initListeners() {
        // Besides the title, this wires all four click targets to this activity's onClick and sets
        // both switch images before any tap.
        titleView.setTitle(getString(R.string.study_fragment_setting));
        RelativeLayout aboutUsLayout = findViewById(R.id.setting_about_us_layout);
        RelativeLayout clearAllLayout = findViewById(R.id.setting_clear_all_layout);
        downloadSwitch = findViewById(R.id.setting_download_allow_not_wifi_switch);
        playerSwitch = findViewById(R.id.setting_player_allow_not_wifi_switch);
        aboutUsLayout.setOnClickListener(this);
        clearAllLayout.setOnClickListener(this);
        downloadSwitch.setOnClickListener(this);
        playerSwitch.setOnClickListener(this);
        // The download flag lives in UserPrefs, while the playback flag lives in PlayerSettings,
        // so each switch reads and writes its own store.
        if(UserPrefs.getInstance().isAllowNotWifiDownload()){
            downloadSwitch.setBackgroundResource(R.mipmap.switch_open);
        }else {
            downloadSwitch.setBackgroundResource(R.mipmap.switch_close);
        }

        if(PlayerSettings.getInstance().isAllowNotWifi()){
            playerSwitch.setBackgroundResource(R.mipmap.switch_open);
        }else {
            playerSwitch.setBackgroundResource(R.mipmap.switch_close);
        }
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initData() {
        // The left title button just closes this screen.
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_about_us_layout:
                AboutUsActivity.start(this);
                break;
            // The cache-clearing dialog is left to the presenter; nothing else happens here.
            case R.id.setting_clear_all_layout:
                //清除所有缓存
                ((AccountClearPresenter) presenter).showClearCacheDialog();
                break;
            //允许非Wifi网络下载
            case R.id.setting_download_allow_not_wifi_switch:
                // Flips the stored value and the image together, e.g. stored true gives
                // switch_close and writes false, and the next tap restores switch_open and true.
                if(UserPrefs.getInstance().isAllowNotWifiDownload()){
                    downloadSwitch.setBackgroundResource(R.mipmap.switch_close);
                    UserPrefs.getInstance().setAllowNotWifiDownload(false);
                }else {
                    downloadSwitch.setBackgroundResource(R.mipmap.switch_open);
                    UserPrefs.getInstance().setAllowNotWifiDownload(true);
                }
                break;
            case R.id.setting_player_allow_not_wifi_switch:
                // Same toggle as the download switch, but against PlayerSettings.
                if(PlayerSettings.getInstance().isAllowNotWifi()){
                    playerSwitch.setBackgroundResource(R.mipmap.switch_close);
                    PlayerSettings.getInstance().setAllowNotWifi(false);
                }else {
                    playerSwitch.setBackgroundResource(R.mipmap.switch_open);
                    PlayerSettings.getInstance().setAllowNotWifi(true);
                }
                break;
        }
    }


    /**
     * Returns the activity itself as the Context the view contract asks for.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Loading, error and content hooks have empty bodies, so presenter calls to them change
     * nothing on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showContent() {

    }

    /**
     * Starts the screen with no extras; handleIntent ignores the intent anyway.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }
}
