/*
 * Shows the signed-in user's nickname, phone and avatar from PageExtra and launches the edit
 * flows. Nickname editing opens ModifyNicknameActivity with request code 300 and rereads PageExtra
 * when it returns OK. Password change opens ModifyPwdActivity, and logout clears LoginManager's
 * data and closes. An avatar change runs in steps: AvatarPresenter.pickAvatar starts the picker,
 * the request-21 result stores the picked path in headPath and asks for upload parameters,
 * onUploadUrlReceived uploads on a new thread, and onAvatarUpdated shows the image, saves it to
 * PageExtra and posts it over EventBus.
 */
package com.talvivel.subjectivequestion.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.HomePageToStudy;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.common.widget.CommonTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.common.util.GlideUtil;
import com.talvivel.subjectivequestion.mine.model.entity.UploadFileServerUrlData;
import com.talvivel.subjectivequestion.mine.presenter.AvatarPresenter;
import com.talvivel.subjectivequestion.mine.support.LoginManager;
import com.talvivel.subjectivequestion.mine.view.AvatarUploadView;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.FileUtils;

import org.simple.eventbus.EventBus;

/**
 * Description: 个人中心
 */

public class PersonalCenterActivity extends BaseMvpActivity implements View.OnClickListener, AvatarUploadView {
    private CommonTitleView titleView;
    private ImageView headIv;
    private TextView nicknameTv;
    private TextView phoneTv;
    /**
     * Shared between onActivityResult and the upload thread: set from the picked picture, then
     * read when upload parameters arrive. A second pick before then changes which file gets
     * uploaded.
     */
    private String headPath;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    protected AvatarPresenter newPresenter() {
        return new AvatarPresenter();
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_center_layout;
    }

    @Override
    public BaseTitleView createTitleView() {
        titleView = new CommonTitleView(this);
        return titleView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        titleView.setTitle(getString(R.string.personal_center_personal_details));
        headIv = findViewById(R.id.personal_center_head_portrait_iv); // 头像
        TextView exitTv = findViewById(R.id.personal_center_login_out_tv); // 退出登录
        exitTv.setOnClickListener(this);
        RelativeLayout nicknameLayout = findViewById(R.id.personal_center_nickname_layout); // 修改昵称
        nicknameLayout.setOnClickListener(this);
        nicknameTv = findViewById(R.id.personal_center_nickname_tv); // 显示 昵称
        // Read from PageExtra once here; afterwards only the request-300 result refreshes the
        // label.
        nicknameTv.setText(PageExtra.getNickName()); // 设置昵称
        RelativeLayout headLayout = findViewById(R.id.personal_center_head_portrait_layout); // 修改头像
        headLayout.setOnClickListener(this);
        RelativeLayout modifyPwdLayout = findViewById(R.id.personal_center_modify_pwd_layout); // 修改密码
        modifyPwdLayout.setOnClickListener(this);
        phoneTv = findViewById(R.id.personal_center_mobile_phone_tv); // 手机号
        phoneTv.setText(PageExtra.getMobilePhone());
        titleView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 加载头像图片
        GlideUtil.loadCircleImage(headIv, PageExtra.getIconUrl(), R.mipmap.me_img_head);
    }


    @Override
    public void showLoading() {
        CommonUtils.showLoadingDialog(this, getString(R.string.living_loading_text));
    }

    @Override
    public void showContent() {
        CommonUtils.dismissLoadingDialog();
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_center_head_portrait_layout: // 修改头像
                ((AvatarPresenter) presenter).pickAvatar(this);
                break;
            case R.id.personal_center_nickname_layout:// 修改昵称
                // Request code 300 must match the case in onActivityResult, the only place the
                // nickname label is refreshed.
                startActivityForResult(new Intent(this, ModifyNicknameActivity.class), 300);
                break;
            case R.id.personal_center_modify_pwd_layout: // 修改密码
                ModifyPwdActivity.start(this);
                break;
            case R.id.personal_center_login_out_tv:// 退出登录
                // Clears the stored login data, then closes this screen.
                LoginManager.getInstance().clearLoginData();
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns at once, skipping both the request-code switch and
        // super.onActivityResult.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 21 is the request code the picture picker's result arrives under; the PictureBean is
            // read from the "picture_result" extra.
            case 21: // 选择头像图片返回
                if (data != null) {
                    PictureBean pictureBean = data.getParcelableExtra("picture_result");
                    // A missing bean also returns early, leaving headPath unchanged and starting
                    // no upload.
                    if (pictureBean == null) {
                        return;
                    }
                    headPath = pictureBean.getPath();
                    ((AvatarPresenter) presenter).fetchUploadUrl();
                }
                break;
            case 300:
                // ModifyNicknameActivity returns an empty intent, so the new name is read from
                // PageExtra, where that screen stored it before finishing.
                nicknameTv.setText(PageExtra.getNickName());
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onUploadUrlReceived(UploadFileServerUrlData.picParamBean picParamBean) {

        // The upload runs on a plain background thread to keep the file transfer off the main
        // thread; headPath is read only when run executes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ((AvatarPresenter) presenter).uploadAvatarToServer(headPath, picParamBean);
            }
        }).start();
    }

    @Override
    public void onAvatarUpdated(String path) {
        GlideUtil.loadCircleImage(headIv, path, R.mipmap.me_img_head);
        PageExtra.setIconUrl(path);
        HomePageToStudy homePageToStudy = new HomePageToStudy();
        homePageToStudy.setData(path);
        // Posted under the tag "head_portrait_upload_success", so only subscribers registered for
        // that tag receive the new path wrapped in HomePageToStudy.
        EventBus.getDefault().post(homePageToStudy, "head_portrait_upload_success");
        // Picker cache images are deleted only on this success path; a failed upload leaves them
        // in place.
        FileUtils.deleteAllCacheImage(this);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
