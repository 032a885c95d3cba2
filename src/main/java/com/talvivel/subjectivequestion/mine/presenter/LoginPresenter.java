/*
 * Handles phone-and-password login and the state of the login button. bindLoginInputs attaches a
 * watcher to each field, and the two watchers share the phoneValid and passwordValid flags. The
 * button is enabled only when the phone has exactly 11 characters and the password is not empty.
 * login checks the network and empty inputs, then subscribes a request. When the reply code is
 * "0", the observer saves the session and password, posts a login event under
 * "tag_login_and_logout" and closes the page. Every failure path clears stored login data.
 */
package com.talvivel.subjectivequestion.mine.presenter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.mine.model.UserRepository;
import com.talvivel.subjectivequestion.mine.model.entity.LoginAndLogoutEvent;
import com.talvivel.subjectivequestion.mine.model.entity.LoginData;
import com.talvivel.subjectivequestion.mine.model.request.UserRequestFactory;
import com.talvivel.subjectivequestion.mine.support.LoginManager;
import com.talvivel.subjectivequestion.mine.view.AccountLoginView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.simple.eventbus.EventBus;

public class LoginPresenter extends BasePresenter {
    /**
     * Each flag is written by one watcher and read by the other; both start false, and nothing
     * here sets the button until a watcher first fires.
     */
    private boolean phoneValid = false;
    private boolean passwordValid = false;

    @Override
    public Model createModel() {
        return createRepository();
    }

    public UserRepository createRepository(){
        return UserRepository.getInstance();
    }

    /**
     * Checks run in order (network, then empty phone, then empty password), and the first failure
     * shows one toast and returns. Phone length is not checked here, only emptiness.
     */
    public void login(String phone,String password){
        if(!NetUtil.isNetworkAvailable(context)){
            ((AccountLoginView)view).showToast("请连接网络");
            return;
        }

        if(TextUtils.isEmpty(phone)){
            ((AccountLoginView)view).showToast("手机号不能为空");
            return;
        }

        if(TextUtils.isEmpty(password)){
            ((AccountLoginView)view).showToast("密码不能为空");
            return;
        }

        ((UserRepository)model).execute(UserRequestFactory.loginRequest(phone,password))
                .subscribe(createLoginObserver(password));
    }

    /**
     * The password is captured so it is saved only after a successful reply.
     */
    private Observer<LoginData> createLoginObserver(String password){
        return new Observer<LoginData>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((AccountLoginView)view).showLoading();
            }

            @Override
            public void onNext(LoginData loginData) {
                handleLogin(loginData);
            }

            public void handleLogin(LoginData loginData){
                if(loginData == null){
                    ((AccountLoginView)view).showToast("登录出错,请联系客服");
                    LoginManager.getInstance().clearLoginData();
                    return;
                }

                // Success is the string "0"; e.g. a code of "1" shows the server's msg and clears
                // stored login data.
                if(!TextUtils.equals("0",loginData.getCode())){
                    ((AccountLoginView)view).showToast(loginData.getMsg());
                    LoginManager.getInstance().clearLoginData();
                    return;
                }

                // The session is saved under the phone-password type, then the password, both
                // before the event is posted and the page finished.
                LoginManager.getInstance().saveLoginData(loginData,LoginManager.TYPE_PHONE_PASSWORD);
                LoginManager.getInstance().savePassword(password);
                //发送登录和非登录事件
                EventBus.getDefault().post(new LoginAndLogoutEvent().setLogin(true),
                        "tag_login_and_logout");
                ((AccountLoginView)view).finishPage();
            }

            @Override
            public void onError(Throwable e) {
                ((AccountLoginView)view).showContent();
                // A null throwable falls back to the fixed support message; stored login data is
                // cleared here as well.
                String msg = (e == null ? "登录出错,请联系客服":e.getMessage());
                ((AccountLoginView)view).showToast(msg);
                LoginManager.getInstance().clearLoginData();
            }

            @Override
            public void onComplete() {
                ((AccountLoginView)view).showContent();
            }
        };
    }

    public void bindLoginInputs(EditText phoneEdt,
                                EditText passwordEdt,
                                ImageView clearButton,
                                TextView loginButton){
        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters counts as valid; e.g. 10 or 12 hide the clear button and
                // disable login even when the password is filled.
                if(s.length() == 11){
                    clearButton.setVisibility(View.VISIBLE);
                    phoneValid = true;
                    if(passwordValid){
                        setLoginButtonState(true,loginButton);
                    }else {
                        setLoginButtonState(false,loginButton);
                    }
                }else {
                    clearButton.setVisibility(View.GONE);
                    phoneValid = false;
                    setLoginButtonState(false,loginButton);
                }
            }
        });

        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty password is valid; the button is enabled only when the phone flag
                // is also set.
                if(s.length() > 0){
                    passwordValid = true;
                    if(phoneValid){
                        setLoginButtonState(true,loginButton);
                    }else {
                        setLoginButtonState(false,loginButton);
                    }
                }else {
                    passwordValid = false;
                    setLoginButtonState(false,loginButton);
                }
            }
        });
    }

    /**
     * Enabled means blue background, clickable and selected. Disabled means the lighter shape, not
     * clickable and not selected.
     */
    public void setLoginButtonState(boolean isEnable,TextView loginButton){
        if(isEnable){
            loginButton.setBackground(ContextCompat.getDrawable(context,R.drawable.login_radius_29dp_blue_shape));
            loginButton.setClickable(true);
            loginButton.setSelected(true);
        }else {
            loginButton.setBackground(ContextCompat.getDrawable(context,R.drawable.login_radius_29dp_bbd7ff_blue_shape));
            loginButton.setClickable(false);
            loginButton.setSelected(false);
        }
    }
}
