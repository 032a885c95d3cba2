/*
 * Handles password recovery by SMS code. sendSmsCode checks connectivity and an 11-character
 * phone, then requests a code. On success it gives the view the verification token from the
 * response, which the view passes back to resetPassword. resetPassword hashes the typed code with
 * getSalt() and compares the result to that token locally before sending the new password.
 * startCountDown and cancelCountDown drive the resend countdown through the countDownTimer field.
 */
package com.talvivel.subjectivequestion.mine.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.obdera.framework.common.util.NetUtil;
import com.obdera.framework.core.encode.HashUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.mine.model.UserRepository;
import com.talvivel.subjectivequestion.mine.model.entity.FindBackPasswordInfo;
import com.talvivel.subjectivequestion.mine.model.entity.SendLoginMessageData;
import com.talvivel.subjectivequestion.mine.model.request.UserRequestFactory;
import com.talvivel.subjectivequestion.mine.view.ForgetPasswordView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FindPasswordPresenter extends BasePresenter {


    /**
     * Holds only the most recently started timer. startCountDown overwrites it without cancelling
     * an earlier one, so cancelCountDown reaches only the latest timer.
     */
    private CountDownTimer countDownTimer;

    @Override
    public Model createModel() {
        return getMineModel();
    }

    public UserRepository getMineModel() {
        return UserRepository.getInstance();
    }

    /**
     * 验证码倒计时，在界面上显示给用户
     */
    public void startCountDown() {
        // The 500 ms over 60 s makes the first tick, which fires at start with about 60500 ms
        // left, show "60" (60500 / 1000 = 60). Later ticks count down roughly 59, 58, and so on.
        countDownTimer = new CountDownTimer(60500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = String.valueOf(millisUntilFinished / 1000);
                ((ForgetPasswordView) view).onCountdownTick(time);
            }

            @Override
            public void onFinish() {
                ((ForgetPasswordView) view).onCountdownFinished();
            }
        };
        countDownTimer.start();
    }

    public void cancelCountDown() {
        // 先结束当前计时，再取消
        if (countDownTimer != null) {
            // CountDownTimer.cancel does not invoke onFinish, so onFinish is called by hand to
            // send onCountdownFinished to the view right away.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     */
    public void sendSmsCode(String phone) {
        // Connectivity is checked before the input. The length check counts characters only: a
        // 10-character input is rejected, and any 11-character string passes.
        if (!NetUtil.isConnected(context)) {
            ((ForgetPasswordView) view).showTip("请连接网络");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ((ForgetPasswordView) view).showError("手机号不能为空");
            return;
        } else if (phone.length() != 11) {
            ((ForgetPasswordView) view).showTip(getString(R.string.message_code_login_activity_input_right_phone_number));
            return;
        }
        ((UserRepository) model).execute(UserRequestFactory.sendLoginMessageRequest(phone)).subscribe(sendCodeObserver());
    }

    /**
     * Send failures go to onCountdownError rather than showError, both for a null throwable or
     * response and for a non-"1" code.
     */
    private Observer<SendLoginMessageData> sendCodeObserver() {

        return new Observer<SendLoginMessageData>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((ForgetPasswordView) view).showLoading();
            }

            @Override
            public void onNext(SendLoginMessageData messageData) {
                handleResult(messageData);
            }

            @Override
            public void onError(Throwable e) {
                ((ForgetPasswordView) view).showContent();
                if (null == e) {
                    ((ForgetPasswordView) view).onCountdownError(getString(R.string.message_code_login_activity_send_message_error));
                    return;
                }
                ((ForgetPasswordView) view).onCountdownError(e.getMessage());
            }

            @Override
            public void onComplete() {
                ((ForgetPasswordView) view).showContent();
            }


            public void handleResult(SendLoginMessageData sendLoginMessageData) {
                if (null == sendLoginMessageData) {
                    ((ForgetPasswordView) view).onCountdownError(getString(R.string.message_code_login_activity_send_message_error));
                    return;
                }

                // Success is the string code "1"; any other value shows the server's msg through
                // onCountdownError.
                if (!TextUtils.equals(sendLoginMessageData.getCode(), "1")) {
                    ((ForgetPasswordView) view).onCountdownError(sendLoginMessageData.getMsg());
                    return;
                }

                ((ForgetPasswordView) view).onCodeSent(sendLoginMessageData.getCodeVerify(), "验证码已成功发送到您的手机");
            }
        };
    }

    /**
     * 重置密码，即找回密码
     *
     * @param phone           手机号
     * @param verifyCode      用户输入的验证码
     * @param newPassword     输入的新密码
     * @param confirmPassword 输入的确认密码
     * @param verifyToken     发送验证码后返回的校验值
     */
    public void resetPassword(String phone, String verifyCode, String newPassword, String confirmPassword, String verifyToken) {
        if (!NetUtil.isConnected(context)) {
            ((ForgetPasswordView) view).showTip("请连接网络");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ((ForgetPasswordView) view).showError("手机号不能为空");
            return;
        }
        // The typed code plus the salt is hashed and must equal verifyToken. An empty token, which
        // is the case when no code was sent, fails first. A null verifyCode is concatenated as the
        // text "null".
        String codeNumber = HashUtil.hash(verifyCode + getSalt());
        if (TextUtils.isEmpty(verifyToken) || !TextUtils.equals(codeNumber, verifyToken)) {
            ((ForgetPasswordView) view).showTip(getString(R.string.message_code_login_activity_message_input_error));
            return;
        } else if (!TextUtils.equals(newPassword, confirmPassword)) {
            ((ForgetPasswordView) view).showError("两次密码不一致");
            return;
        } else if (newPassword.length() < 6) {
            ((ForgetPasswordView) view).showError("密码位数不正确");
            return;
        }
        ((UserRepository) model).execute(UserRequestFactory.findBackPasswordRequest(phone, confirmPassword)).subscribe(resetPasswordObserver());

    }

    private Observer<FindBackPasswordInfo> resetPasswordObserver() {

        return new Observer<FindBackPasswordInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((ForgetPasswordView) view).showLoading();
            }

            @Override
            public void onNext(FindBackPasswordInfo findBackPasswordInfo) {
                handleResult(findBackPasswordInfo);
            }

            @Override
            public void onError(Throwable e) {
                ((ForgetPasswordView) view).showContent();
                if (null == e) {
                    ((ForgetPasswordView) view).showError("密码修改失败");
                    return;
                }
                ((ForgetPasswordView) view).showError(e.getMessage());
            }

            @Override
            public void onComplete() {
                ((ForgetPasswordView) view).showContent();
            }

            public void handleResult(FindBackPasswordInfo findBackPasswordInfo) {
                if (null == findBackPasswordInfo) {
                    ((ForgetPasswordView) view).showError("密码修改失败");
                    return;
                }

                if (findBackPasswordInfo.getCode() != 1) {
                    ((ForgetPasswordView) view).showError(findBackPasswordInfo.getMsg());
                    return;
                }

                // For the success text, data is preferred when it is non-empty, and msg is used
                // otherwise.
                if (TextUtils.isEmpty(findBackPasswordInfo.getData())) {
                    ((ForgetPasswordView) view).onResetSuccess(findBackPasswordInfo.getMsg());
                } else {
                    ((ForgetPasswordView) view).onResetSuccess(findBackPasswordInfo.getData());
                }
            }
        };
    }

    // 校验验证码时拼接的盐值
    private String getSalt() {
        return "SALT_PLACEHOLDER";
    }
}
