/*
 * Validates a feedback form and submits it through the shared UserRepository. submitFeedback
 * rejects content shorter than 10 characters, or an empty contact, before any request is made.
 * While the request runs, the observer shows loading, then restores content on error or
 * completion. Success reaches onFeedbackSuccess only when the response code is 1.
 */
package com.talvivel.subjectivequestion.mine.presenter;

import android.text.TextUtils;

import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.mine.model.UserRepository;
import com.talvivel.subjectivequestion.mine.model.entity.UpdateUserInfo;
import com.talvivel.subjectivequestion.mine.model.request.UserRequestFactory;
import com.talvivel.subjectivequestion.mine.view.ErrorView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FeedbackPresenter extends BasePresenter {

    @Override
    public Model createModel() {
        return getMineModel();
    }

    public UserRepository getMineModel() {
        return UserRepository.getInstance();
    }

    public void submitFeedback(String content, String contact) {
        // The isEmpty check comes first, so a null content never reaches length(). length counts
        // UTF-16 chars, so 9 Chinese characters fail and 10 pass.
        if (TextUtils.isEmpty(content) || content.length() < 10) {
            ((ErrorView) view).showError("请填写不低于10个字的文字问题描诉!");
            return;
        } else if (TextUtils.isEmpty(contact)) {
            ((ErrorView) view).showError("请填写联系方式!");
            return;
        }
        ((UserRepository) model).execute(UserRequestFactory.uploadFeedbackRequest(content, contact)).subscribe(feedbackObserver());
    }

    private Observer<UpdateUserInfo> feedbackObserver() {

        return new Observer<UpdateUserInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((ErrorView) view).showLoading();
            }

            @Override
            public void onNext(UpdateUserInfo updateUserInfo) {
                handleResult(updateUserInfo);
            }

            // Every transport error shows the same fixed message; the throwable's own message is
            // never displayed.
            @Override
            public void onError(Throwable e) {

                ((ErrorView) view).showContent();
                ((ErrorView) view).showError("反馈失败");
            }

            @Override
            public void onComplete() {
                ((ErrorView) view).showContent();
            }

            public void handleResult(UpdateUserInfo updateUserInfo) {
                if (null == updateUserInfo) {
                    ((ErrorView) view).showError("反馈失败");
                    return;
                }

                // Any code other than 1 shows the server's msg, and onFeedbackSuccess is not
                // called.
                if (updateUserInfo.getCode() != 1) {
                    ((ErrorView) view).showError(updateUserInfo.getMsg());
                    return;
                }

                ((ErrorView) view).onFeedbackSuccess("反馈成功");
            }
        };
    }
}
