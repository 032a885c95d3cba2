/*
 * Robolectric tests of the two ways to log in, driven the way a user would drive them. A login is
 * asked for from the base class's host activity through LoginManager.requireLogin or a screen's
 * static start, and the started screen is built with next. The tests then fill the fields and
 * click buttons. Results are read from PageExtra, from toasts and from lastLoginEvent, which the
 * base class fills from the login event bus. AccountApi.sentCode gives the SMS code the server
 * issued for a phone, so a test can type the right code or a wrong one on purpose.
 */
package com.talvivel.subjectivequestion.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.mine.activity.LoginActivity;
import com.talvivel.subjectivequestion.mine.activity.MessageCodeGainActivity;
import com.talvivel.subjectivequestion.mine.activity.MessageCodeLoginActivity;
import com.talvivel.subjectivequestion.mine.support.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AccountApi;

/**
 * Logging in with a password or an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends MineTestBase {

    @Test
    public void passwordLoginSavesTheUserAndTellsTheMineTab() {
        // logIn returns once the screen finishes or a toast appears. Here finishing is the sign of
        // success, and the saved uid and nickname then come from the server's answer.
        LoginActivity login = logIn("13800000001", "123456");
        assertTrue(login.isFinishing());
        assertTrue(PageExtra.isLogin());
        assertEquals("10001", PageExtra.getUid());
        assertEquals("法考学员", PageExtra.getNickName());
        // The base class's subscriber fills lastLoginEvent. It is non-null only if a login event
        // was posted during this test.
        assertTrue(lastLoginEvent.isLogin());
    }

    @Test
    public void loginButtonWaitsForElevenDigitsAndAPassword() {
        LoginManager.requireLogin(host);
        LoginActivity login = next(host, LoginActivity.class);
        // Whether the button can be clicked is worked out again when the phone changes. Ten digits
        // plus a password leave it disabled, and the eleventh digit enables it.
        TextView button = login.findViewById(R.id.login_activity_login_tv);
        ((EditText) login.findViewById(R.id.login_activity_input_phone_et)).setText("1380000000");
        ((EditText) login.findViewById(R.id.login_activity_input_pwd_et)).setText("123456");
        assertFalse(button.isClickable());
        ((EditText) login.findViewById(R.id.login_activity_input_phone_et)).setText("13800000001");
        assertTrue(button.isClickable());
    }

    @Test
    public void wrongPasswordKeepsTheUserLoggedOut() {
        // With a wrong password the screen stays open, so logIn returns on the error toast
        // instead.
        LoginActivity login = logIn("13800000001", "654321");
        assertEquals("手机号或密码错误", toast());
        assertFalse(login.isFinishing());
        assertFalse(PageExtra.isLogin());
    }

    @Test
    public void phoneStepOpensTheCodeStepOnlyForElevenDigits() {
        LoginManager.requireLogin(host);
        LoginActivity login = next(host, LoginActivity.class);
        // The SMS-code link on the login screen opens the phone step, MessageCodeGainActivity.
        login.findViewById(R.id.login_activity_message_code_login_tv).performClick();
        MessageCodeGainActivity gain = next(login, MessageCodeGainActivity.class);
        EditText phone = gain.findViewById(R.id.message_code_gain_activity_input_phone_et);
        // A seven-digit number gets only a toast and starts no screen. That is why the next
        // recorded intent below belongs to the valid number.
        phone.setText("1390000");
        gain.findViewById(R.id.message_code_gain_activity_next_tv).performClick();
        assertEquals("请输入正确的手机号", toast());
        phone.setText("13900000002");
        gain.findViewById(R.id.message_code_gain_activity_next_tv).performClick();
        // The phone is passed on to the code step in the "phone" extra.
        assertEquals("13900000002", shadowOf(gain).getNextStartedActivity().getStringExtra("phone"));
    }

    @Test
    public void smsCodeLoginOpensAnAccountForTheNewPhone() {
        // Starts the code step directly with the phone, as the phone step would.
        MessageCodeLoginActivity.start(host, "13900000002");
        MessageCodeLoginActivity screen = next(host, MessageCodeLoginActivity.class);
        TextView regain = screen.findViewById(R.id.message_code_login_activity_regain_tv);
        // The resend view turns into a countdown ending in " s" once the code request has been
        // answered. The test waits for that before reading the sent code.
        waitFor(() -> regain.getText().toString().endsWith(" s"));
        ((EditText) screen.findViewById(R.id.et_code)).setText(AccountApi.sentCode("13900000002"));
        assertTrue(screen.findViewById(R.id.message_code_login_activity_login_tv).isEnabled());
        screen.findViewById(R.id.message_code_login_activity_login_tv).performClick();
        waitFor(screen::isFinishing);
        assertTrue(PageExtra.isLogin());
        assertEquals("13900000002", PageExtra.getMobilePhone());
        // A code login is recorded with TYPE_MESSAGE_CODE, unlike the password login above.
        assertEquals(LoginManager.TYPE_MESSAGE_CODE, PageExtra.getLoginType());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        MessageCodeLoginActivity.start(host, "13900000003");
        MessageCodeLoginActivity screen = next(host, MessageCodeLoginActivity.class);
        // Waits until the server has issued a code and the countdown has begun, because the wrong
        // code below is derived from the real one.
        waitFor(() -> AccountApi.sentCode("13900000003") != null && ((TextView) screen.findViewById(R.id.message_code_login_activity_regain_tv)).getText().toString().endsWith(" s"));
        String code = AccountApi.sentCode("13900000003");
        ((EditText) screen.findViewById(R.id.et_code)).setText(code.startsWith("1") ? "000000" : "111111");
        screen.findViewById(R.id.message_code_login_activity_login_tv).performClick();
        assertEquals("验证码错误", toast());
        assertFalse(PageExtra.isLogin());
    }

    @Test
    public void offlineSmsRequestAsksForTheNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the connectivity check fail. It must happen before the
        // screen is built, because the code request and its "connect to the network" toast come
        // while the screen starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MessageCodeLoginActivity.start(host, "13900000004");
        next(host, MessageCodeLoginActivity.class);
        assertEquals("请连接网络", toast());
    }
}
