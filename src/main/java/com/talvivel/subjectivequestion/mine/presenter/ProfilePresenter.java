/*
 * Handles two profile actions through the shared UserRepository: redeeming a course code with
 * obtainCourseCode, and renaming with modifyNickname. Each one validates input and connectivity
 * first. It then subscribes an observer that shows loading and restores content on error or
 * completion. For a response code of 1, the observer shows the server's msg and calls onCompleted
 * on the view, cast to DismissView. In the error texts, local code -1 marks a null response and -2
 * a null throwable.
 */
package com.talvivel.subjectivequestion.mine.presenter;

import android.text.TextUtils;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.mine.model.UserRepository;
import com.talvivel.subjectivequestion.mine.model.entity.ObtainCourseCodeData;
import com.talvivel.subjectivequestion.mine.model.entity.UpdateUserInfo;
import com.talvivel.subjectivequestion.mine.model.request.UserRequestFactory;
import com.talvivel.subjectivequestion.mine.view.DismissView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ProfilePresenter extends BasePresenter {
    @Override
    public Model createModel() {
        return getMineModel();
    }

    public UserRepository getMineModel() {
        return UserRepository.getInstance();
    }

    /**
     * An empty code is checked before connectivity. Any non-empty string is sent with no format
     * check.
     */
    public void obtainCourseCode(String courseCode) {
        if (TextUtils.isEmpty(courseCode)) {
            ((DismissView) view).showError("请输入正确的获课码");
            return;
        }
        if (!NetUtil.isConnected(context)) {
            ((DismissView) view).showError("请连接网络");
            return;
        }
        ((UserRepository) model).execute(UserRequestFactory.openCourseRequest(courseCode))
                .subscribe(courseCodeObserver());
    }

    /**
     * Every subscription is added through addDisposable, and onNext only hands the response to
     * handleResult.
     */
    private Observer<ObtainCourseCodeData> courseCodeObserver() {

        return new Observer<ObtainCourseCodeData>() {


            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((DismissView) view).showLoading();
            }

            @Override
            public void onNext(ObtainCourseCodeData obtainCourseCodeData) {
                handleResult(obtainCourseCodeData);
            }

            @Override
            public void onError(Throwable e) {
                ((DismissView) view).showContent();
                if (null == e) {
                    ((DismissView) view).showError("课程获取失败,错误码 code = -2");
                    return;
                }
                ((DismissView) view).showError(e.getMessage());
            }

            @Override
            public void onComplete() {
                ((DismissView) view).showContent();
            }

            public void handleResult(ObtainCourseCodeData obtainCourseCodeData) {
                if (null == obtainCourseCodeData) {
                    ((DismissView) view).showError("课程获取失败,错误码 code = -1");
                    return;
                }

                // getCode is numeric here, and only 1 counts as success.
                if (obtainCourseCodeData.getCode() != 1) {
                    ((DismissView) view).showError(obtainCourseCodeData.getMsg());
                    return;
                }

                ((DismissView) view).showError(obtainCourseCodeData.getMsg());
                ((DismissView) view).onCompleted();
            }
        };
    }

    //修改昵称
    public void modifyNickname(String nickname, String updateType) {
        // The limit of 8 counts UTF-16 chars: 8 characters pass and 9 fail with the
        // modify_nick_name_rule text. Connectivity is checked only after both input checks pass.
        if (TextUtils.isEmpty(nickname)) {
            ((DismissView) view).showError("昵称不能为空");
            return;
        }
        else if (nickname.length() > 8) {
            ((DismissView) view).showError(getString(R.string.modify_nick_name_rule));
            return;
        }
        if (!NetUtil.isConnected(context)) {
            ((DismissView) view).showError("请连接网络");
            return;
        }

        ((UserRepository) model).execute(UserRequestFactory.updateUserInfoRequest(nickname, "", updateType)).subscribe(nicknameObserver());
    }

    /**
     * Mirrors courseCodeObserver, differing only in the entity type and the error texts.
     */
    private Observer<UpdateUserInfo> nicknameObserver() {

        return new Observer<UpdateUserInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((DismissView) view).showLoading();
            }

            @Override
            public void onNext(UpdateUserInfo updateUserInfo) {
                handleResult(updateUserInfo);
            }

            @Override
            public void onError(Throwable e) {
                ((DismissView) view).showContent();
                if (null == e) {
                    ((DismissView) view).showError("昵称修改失败,错误码 code = -2");
                    return;
                }
                ((DismissView) view).showError(e.getMessage());
            }

            @Override
            public void onComplete() {
                ((DismissView) view).showContent();
            }

            public void handleResult(UpdateUserInfo updateUserInfo) {
                if (null == updateUserInfo) {
                    ((DismissView) view).showError("昵称修改失败,错误码 code = -1");
                    return;
                }

                // Any code other than 1 shows the server's msg and skips onCompleted, so the view
                // stays open.
                if (updateUserInfo.getCode() != 1) {
                    ((DismissView) view).showError(updateUserInfo.getMsg());
                    return;
                }

                ((DismissView) view).showError(updateUserInfo.getMsg());
                ((DismissView) view).onCompleted();
            }
        };
    }

}
