/*
 * Fills a name TextView and an avatar ImageView from the login state in PageExtra. A logged-in
 * user gets the stored name and a circular avatar; otherwise the name view shows a styled login
 * prompt built with PriceFormatter and the avatar shows the default head image. restoreLogin
 * replays the stored login type through LoginManager, and shareApp passes a fixed ShareMessage to
 * ShareHelper.
 */
package com.talvivel.subjectivequestion.app.presenter;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.HomeModel;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.app.model.entity.ShareMessage;
import com.talvivel.subjectivequestion.app.share.ShareHelper;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.common.util.GlideUtil;
import com.talvivel.subjectivequestion.common.util.PriceFormatter;
import com.talvivel.subjectivequestion.mine.support.LoginManager;

/**
 * Description : 用户信息Presenter
 */
public class UserInfoPresenter extends BasePresenter {
    @Override
    public Model createModel() {
        return provideAppModel();
    }

    @Override
    public void detachView() {
        if (context != null) {
            context = null;
        }
    }

    public HomeModel provideAppModel() {
        return HomeModel.getInstance();
    }

    /**
     * 根据用户是否登录显示用户信息
     */
    public void showUserInfo(TextView userNameTv, ImageView ivUserImg) {
        // PageExtra is read directly on each call, so the views reflect the login state at the
        // moment of the call.
        if (PageExtra.isLogin()) {
            // 显示用户昵称
            userNameTv.setText(PageExtra.getUserName());
            // me_img_head is passed as GlideUtil's fallback image for the circular avatar.
            GlideUtil.loadCircleImage(ivUserImg, PageExtra.getIconUrl(), R.mipmap.me_img_head);
        } else {
            showLoginPrompt(userNameTv, ivUserImg);
        }
    }

    /**
     * 显示登录提示
     */
    private void showLoginPrompt(TextView userNameTv, ImageView ivUserImg) {
        // 未登录状态显示点击登陆提示语
        userNameTv.setText(PriceFormatter.from(getString(R.string.study_fragment_login_user_more_function), context)
                .setProportion(0.70f)
                .setSpacing(5)
                .setGravity(Gravity.CENTER)
                .build());
        // Uses the same me_img_head resource as the logged-in path, so both paths fall back to one
        // image.
        GlideUtil.loadCircleImage(ivUserImg, "", R.mipmap.me_img_head);
    }

    /**
     * 已登录时按登录方式调用登录管理，未登录时显示登录提示
     */
    public void restoreLogin(TextView userNameTv, ImageView ivUserImg) {
        // When logged in, this only triggers a login call and never updates the two views; they
        // are used only on the logged-out path.
        if (PageExtra.isLogin()) {

            switch (PageExtra.getLoginType()) {
                // A password login is replayed with loginWithPassword.
                case LoginManager.TYPE_PASSWORD:
                    LoginManager.getInstance().loginWithPassword(context);
                    break;
                // A phone-password login is replayed with loginWithLastType rather than a
                // phone-specific call.
                case LoginManager.TYPE_PHONE_PASSWORD:
                    LoginManager.getInstance().loginWithLastType(context);
                    break;
                // Any other stored login type does nothing, even though the user counts as logged
                // in.
                default:
                    break;
            }
        }  else {
            showLoginPrompt(userNameTv, ivUserImg);
        }
    }

    /**
     * 分享方法
     */
    public void shareApp(Activity activity) {
        ShareMessage message = new ShareMessage();
        message.setTitle("示例题库法考学习应用");
        message.setContent("");
        message.setUrl("http://www.edu-app.example/acthtml/fileDownLoad/index.html");
        // The "share_web" key is passed to ShareHelper unchanged; the message content is set to an
        // empty string before it.
        ShareHelper.share(activity, message, "share_web");
    }

}
