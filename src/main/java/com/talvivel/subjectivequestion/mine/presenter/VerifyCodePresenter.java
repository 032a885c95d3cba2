/*
 * Runs the SMS-code login step: it requests a code for a phone, drives the resend countdown,
 * checks the typed code locally, then logs in. When sendCode gets a reply with code "1", it hands
 * the view a verify token through onCodeSent. verifyAndLogin hashes the typed code with a salt and
 * compares the result with that token before calling login. A login reply with code "0" saves the
 * session under the given login type and posts the login event, and every login failure clears
 * stored login data.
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
import com.talvivel.subjectivequestion.mine.model.entity.LoginAndLogoutEvent;
import com.talvivel.subjectivequestion.mine.model.entity.LoginData;
import com.talvivel.subjectivequestion.mine.model.entity.SendLoginMessageData;
import com.talvivel.subjectivequestion.mine.model.request.UserRequestFactory;
import com.talvivel.subjectivequestion.mine.support.LoginManager;
import com.talvivel.subjectivequestion.mine.view.MessageCodeLoginView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.simple.eventbus.EventBus;

public class VerifyCodePresenter extends BasePresenter {
    /**
     * Holds the most recently started timer; startCountDown overwrites the reference.
     */
    private CountDownTimer countDownTimer;

    @Override
    public Model createModel() {
        return createRepository();
    }

    public UserRepository createRepository(){
        return UserRepository.getInstance();
    }

    public void startCountDown(){
        // 60500 ms total with 1000 ms ticks. The first tick reports about 60500, so it shows "60",
        // then "59" and so on, because integer division truncates. The extra 500 ms makes the
        // first value 60 rather than 59.
        countDownTimer = new CountDownTimer(60500,1000) {
            @Override
            public void onTick(long l) {
                String leftSeconds = String.valueOf(l/1000);
                ((MessageCodeLoginView)view).onCountdownTick(leftSeconds);
            }

            @Override
            public void onFinish() {
                ((MessageCodeLoginView)view).onCountdownFinished();
            }
        };

        countDownTimer.start();
    }

    public void cancelCountDown(){
        if(countDownTimer != null){
            // onFinish is called directly so the view gets onCountdownFinished as if time ran out,
            // then cancel stops further ticks. The null check covers a cancel before any start.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    public void sendCode(String phone){
        // Checked before subscribing, so an offline call never sends a request and the view only
        // gets a toast.
        if(!NetUtil.isNetworkAvailable(context)){
            ((MessageCodeLoginView)view).showToast("请连接网络");
            return;
        }
        ((UserRepository)model).execute(UserRequestFactory.sendLoginMessageRequest(phone))
                .subscribe(createSendCodeObserver());
    }

    private Observer<SendLoginMessageData> createSendCodeObserver(){
        return new Observer<SendLoginMessageData>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((MessageCodeLoginView)view).showLoading();
            }

            @Override
            public void onNext(SendLoginMessageData sendLoginMessageData) {
                handleSendResult(sendLoginMessageData);
            }

            // Every failure here goes to onCountdownError rather than a plain toast.
            public void handleSendResult(SendLoginMessageData sendLoginMessageData){
                if(sendLoginMessageData == null){
                    ((MessageCodeLoginView)view).onCountdownError(getString(R.string.message_code_login_activity_send_message_error));
                    return;
                }

                String code =  sendLoginMessageData.getCode();
                // Sending succeeds on the string "1", unlike login's "0"; any other value, null
                // included, passes the server's msg to onCountdownError.
                if(!TextUtils.equals(code,"1")){
                    ((MessageCodeLoginView)view).onCountdownError(sendLoginMessageData.getMsg());
                    return;
                }

                ((MessageCodeLoginView)view).onCodeSent(sendLoginMessageData.getCodeVerify(),"验证码已成功发送到您的手机");
            }

            @Override
            public void onError(Throwable e) {
                ((MessageCodeLoginView)view).showContent();
                // A null throwable falls back to the send-error string resource.
                String msg = (e == null ? getString(R.string.message_code_login_activity_send_message_error):e.getMessage());
                ((MessageCodeLoginView)view).onCountdownError(msg);
            }

            @Override
            public void onComplete() {
                ((MessageCodeLoginView)view).showContent();
            }
        };
    }

    public void verifyAndLogin(String inputCode,String verifyToken,String phone,int loginType){
        if(TextUtils.isEmpty(inputCode)){
            ((MessageCodeLoginView)view).showToast(getString(R.string.message_code_login_activity_input_right_verification_code));
            return;
        }
        // The typed code with the salt appended is hashed and compared with the token from
        // onCodeSent; a null or empty token always goes to the error toast.
        String encryptCode = HashUtil.hash(inputCode + getSalt());
        if(!TextUtils.isEmpty(verifyToken) && TextUtils.equals(encryptCode,verifyToken)){
            // The login type is also turned into the type name that the request is sent with.
            login(phone, LoginManager.getInstance().loginTypeName(loginType),loginType);
        }else {
            ((MessageCodeLoginView)view).showToast(getString(R.string.message_code_login_activity_message_input_error));
        }
    }

    /**
     * Subscribes directly; the network check exists only in sendCode.
     */
    public void login(String phone,String thirdType,int loginType){
        ((UserRepository)model)
                .execute(UserRequestFactory.thirdPartyLoginRequest(phone,thirdType))
                .subscribe(createLoginObserver(loginType));
    }

    private Observer<LoginData> createLoginObserver(int loginType){
        return new Observer<LoginData>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((MessageCodeLoginView)view).showLoading();
            }

            @Override
            public void onNext(LoginData loginData) {
                handleLogin(loginData);
            }

            public void handleLogin(LoginData loginData){
                if(loginData == null){
                    ((MessageCodeLoginView)view).showToast("登录出错,请联系客服");
                    LoginManager.getInstance().clearLoginData();
                    return;
                }

                // Success is the string "0"; anything else shows the server's msg and clears
                // stored login data.
                if(!TextUtils.equals("0",loginData.getCode())){
                    ((MessageCodeLoginView)view).showToast(loginData.getMsg());
                    LoginManager.getInstance().clearLoginData();
                    return;
                }

                // Unlike password login, no password is stored, and the session is saved under the
                // login type the caller supplied.
                LoginManager.getInstance().saveLoginData(loginData,loginType);
                //发送登录和非登录事件
                EventBus.getDefault().post(new LoginAndLogoutEvent().setLogin(true),
                        "tag_login_and_logout");
                ((MessageCodeLoginView)view).onLoginSuccess();
            }


            @Override
            public void onError(Throwable e) {
                ((MessageCodeLoginView)view).showContent();
                String msg = (e == null ? "登录出错,请联系客服":e.getMessage());
                ((MessageCodeLoginView)view).showToast(msg);
                LoginManager.getInstance().clearLoginData();
            }

            @Override
            public void onComplete() {
                ((MessageCodeLoginView)view).showContent();
            }
        };
    }

    /**
     * The salt appended to the typed code before hashing; a match needs the same value that
     * produced the token.
     */
    private String getSalt(){
        return "YOUR_SALT";
    }
}
