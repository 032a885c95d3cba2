/*
 * Builds the profile tab: a header with the user's avatar and name, and a column of rows that each
 * open another screen or page. initView inflates the layout, registers this fragment as the click
 * listener on every row, and asks the presenter to restore the logged-in user's name and avatar
 * into the header views. onClick dispatches on the clicked view's id; the personal center entry
 * checks login first. Event bus subscriptions refresh the header after login or logout and after a
 * new avatar upload, and recolour the status bar when the event's position is 4.
 */
package com.talvivel.subjectivequestion.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.view.HomeTabView;
import com.talvivel.subjectivequestion.app.activity.CommonWebViewActivity;
import com.talvivel.subjectivequestion.app.model.entity.HomePageToStudy;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.app.presenter.UserInfoPresenter;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.util.GlideUtil;
import com.talvivel.subjectivequestion.mine.activity.HelpActivity;
import com.talvivel.subjectivequestion.mine.activity.ObtainCourseActivity;
import com.talvivel.subjectivequestion.mine.activity.PersonalCenterActivity;
import com.talvivel.subjectivequestion.mine.activity.ProblemFeedBackActivity;
import com.talvivel.subjectivequestion.mine.activity.SettingActivity;
import com.talvivel.subjectivequestion.mine.model.entity.LoginAndLogoutEvent;
import com.talvivel.subjectivequestion.mine.support.LoginManager;
import com.talvivel.subjectivequestion.question.model.entity.ChangeActionBarColor;

import org.simple.eventbus.Subscriber;

/**
 * 描述: 我的
 */
public class MineFragment extends BasePresenterFragment implements View.OnClickListener, HomeTabView {
    /**
     * Kept as fields because the presenter and the event handlers update them after the views are
     * built.
     */
    private TextView userNameTv;
    private ImageView avatarIv;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through createMinePresenter, which fixes the type that the UserInfoPresenter casts
        // below rely on.
        return createMinePresenter();
    }

    @Override
    protected void initViews() {
        getArguments();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initBaseLayout(R.layout.fragment_mine_layout);
        initMineViews();
    }

    protected UserInfoPresenter createMinePresenter() {
        return new UserInfoPresenter();
    }

    private void initMineViews() {
        // The avatar and name views are found first because restoreLogin, called a few lines
        // below, fills them directly.
        avatarIv = (ImageView) findView(R.id.mine_fragment_head_portrait_iv);
        userNameTv = (TextView) findView(R.id.mine_fragment_user_name_tv);
        RelativeLayout obtainCourseLayout = (RelativeLayout) findView(R.id.study_fragment_get_course_layout);
        RelativeLayout personalBasicInformationLayout = (RelativeLayout) findView(R.id.mine_fragment_head_portrait_RelativeLayout);
        RelativeLayout recommendToFriendLayout = (RelativeLayout) findView(R.id.study_fragment_recommend_to_friend_layout);
        personalBasicInformationLayout.setOnClickListener(this);
        ((UserInfoPresenter) presenter).restoreLogin(userNameTv, avatarIv);
        RelativeLayout settingLayout = (RelativeLayout) findView(R.id.study_fragment_setting_layout);
        settingLayout.setOnClickListener(this);
        RelativeLayout helpLayout = (RelativeLayout) findView(R.id.study_fragment_help_layout);
        RelativeLayout onlineSevice = (RelativeLayout) findView(R.id.study_fragment_online_sever_layout);
        RelativeLayout question_feedback = (RelativeLayout) findView(R.id.study_fragment_question_feedback_layout);
        RelativeLayout menuAnswerLayout = (RelativeLayout) findView(R.id.study_fragment_menu_answer_layout);
        helpLayout.setOnClickListener(this);
        obtainCourseLayout.setOnClickListener(this);
        onlineSevice.setOnClickListener(this);
        question_feedback.setOnClickListener(this);
        menuAnswerLayout.setOnClickListener(this);
        recommendToFriendLayout.setOnClickListener(this);
    }


    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        // Empty arguments make the getArguments call in initViews return a bundle rather than
        // null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onClick(View v) {
        // Every row shares this listener; unknown ids fall to default and do nothing.
        switch (v.getId()) {
            case R.id.mine_fragment_head_portrait_RelativeLayout:
                // A logged-out user is sent to the login flow instead of the personal center.
                if (PageExtra.isLogin()) {
                    PersonalCenterActivity.start(activity);
                } else {
                    LoginManager.requireLogin(activity);
                }
                break;
            case R.id.study_fragment_setting_layout:
                SettingActivity.start(activity);
                break;
            case R.id.study_fragment_get_course_layout:
                ObtainCourseActivity.start(activity);
                break;
            case R.id.study_fragment_help_layout:
                HelpActivity.start(activity);
                break;
            case R.id.study_fragment_online_sever_layout:
                // Opens a fixed chat page in the web view, titled for online customer service.
                CommonWebViewActivity.start(activity, "https://chat.meiqiayun.com/widget/standalone" +
                        ".html?eid=YOUR_MEIQIA_EID", "在线客服", true);
                break;
            case R.id.study_fragment_question_feedback_layout:
                ProblemFeedBackActivity.start(activity);
                break;
            // Sharing goes through the presenter, which is given the host activity.
            case R.id.study_fragment_recommend_to_friend_layout:
                ((UserInfoPresenter) presenter).shareApp(getActivity());
                break;
            case R.id.study_fragment_menu_answer_layout:
                // Opens a fixed redirect page in the web view with an empty title.
                CommonWebViewActivity.start(activity,
                        "https://ilawpush5.aegis-info" +
                                ".com/xiaofa-url/redirect/YOUR_REDIRECT_ID", "", true);
                break;
            default:
                break;
        }
    }

    /**
     * The event's contents are ignored; the presenter rereads the user info and redraws both
     * header views, so the same call serves login and logout.
     */
    @Subscriber(tag = "tag_login_and_logout")
    public void onLoginAndLogout(LoginAndLogoutEvent login) {
        ((UserInfoPresenter) presenter).showUserInfo(userNameTv, avatarIv);
    }

    @Subscriber(tag = "head_portrait_upload_success")
    public void headPortraitUploadSuccess(HomePageToStudy homePageToStudy) {
        // A null event is ignored; otherwise the event's data is loaded as a circular avatar, with
        // the default head image as placeholder.
        if (homePageToStudy != null) {
            GlideUtil.loadCircleImage(avatarIv, homePageToStudy.getData(), R.mipmap.me_img_head);
        }
    }

    @Subscriber(tag = "change_action_bar_color")
    public void changeActionBarColor(ChangeActionBarColor changeActionBarColor) {
        // Only position 4 applies this fragment's blue status bar colour.
        if (changeActionBarColor != null && changeActionBarColor.getPosition() == 4) {
            applyImmersionBar(R.color.color_1677ff);
        }
    }

}
