/*
 * Robolectric tests of the personal centre and the screens it opens. openPersonalCentre logs in
 * with a password and then opens the centre, and JUnit runs it after MineTestBase's setUpHost.
 * setUpHost registers this instance with EventBus, which is how onAvatar receives the avatar
 * event. Screens the centre opens for a result are built with buildFor from the recorded intent,
 * and their result is handed back with receiveResult. resetPassword runs the password form with
 * the SMS code the server sent, for the three reset tests.
 */
package com.talvivel.subjectivequestion.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.HomePageToStudy;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.mine.activity.LoginActivity;
import com.talvivel.subjectivequestion.mine.activity.ModifyNicknameActivity;
import com.talvivel.subjectivequestion.mine.activity.ModifyPwdActivity;
import com.talvivel.subjectivequestion.mine.activity.PersonalCenterActivity;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.File;
import java.nio.file.Files;

import server.AccountApi;

/**
 * The personal centre and what it opens: avatar, logout, nickname, password.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends MineTestBase {

    /**
     * Built fresh before every test, with the logged-in user's data.
     */
    private PersonalCenterActivity centre;
    /**
     * Filled only by onAvatar, so it stays null until an avatar upload has been announced.
     */
    private String uploadedAvatar;

    @Before
    public void openPersonalCentre() {
        logIn("13800000001", "123456");
        PersonalCenterActivity.start(host);
        centre = next(host, PersonalCenterActivity.class);
    }

    /**
     * Runs because setUpHost registered this test instance, and the instance holds this method.
     */
    @Subscriber(tag = "head_portrait_upload_success")
    public void onAvatar(HomePageToStudy event) {
        uploadedAvatar = event.getData();
    }

    @Test
    public void showsNicknameAndPhone() {
        assertEquals("法考学员", ((TextView) centre.findViewById(R.id.personal_center_nickname_tv)).getText().toString());
        assertEquals("13800000001", ((TextView) centre.findViewById(R.id.personal_center_mobile_phone_tv)).getText().toString());
    }

    @Test
    public void pickedPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        // The avatar row opens PictureSelectActivity for a result instead of picking a picture
        // itself.
        centre.findViewById(R.id.personal_center_head_portrait_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(PictureSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A real file with a few bytes, so the upload has something to read and send.
        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), "picture".getBytes());
        // Hands the centre what the picker would return: a PictureBean with the file's path, under
        // "picture_result".
        shadowOf(centre).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("picture_result", new PictureBean(picture.getPath())));
        // Once the upload answers, the saved icon address points at the server's avatar path. That
        // same address is then posted with the upload event.
        waitFor(() -> PageExtra.getIconUrl().contains("/upload/avatar?id="));
        assertEquals("头像修改成功", toast());
        assertEquals(PageExtra.getIconUrl(), uploadedAvatar);
    }

    @Test
    public void newNicknameIsSavedAndShown() {
        centre.findViewById(R.id.personal_center_nickname_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(centre).getNextStartedActivityForResult();
        // The nickname row asks for a result with request code 300.
        assertEquals(300, request.requestCode);
        ModifyNicknameActivity modify = buildFor(request.intent, ModifyNicknameActivity.class);
        ((EditText) modify.findViewById(R.id.modify_nickName_activity_input_obtain_course_code_et)).setText("新昵称");
        tap(modify, "保存");
        waitFor(modify::isFinishing);
        assertEquals("昵称修改成功", toast());
        // The edit screen's own result is not forwarded here. The test delivers RESULT_OK itself,
        // and the centre then shows the nickname that the edit screen saved.
        shadowOf(centre).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals("新昵称", ((TextView) centre.findViewById(R.id.personal_center_nickname_tv)).getText().toString());
    }

    @Test
    public void nicknameLongerThanEightIsRefused() {
        centre.findViewById(R.id.personal_center_nickname_layout).performClick();
        ModifyNicknameActivity modify = buildFor(shadowOf(centre).getNextStartedActivityForResult().intent, ModifyNicknameActivity.class);
        ((EditText) modify.findViewById(R.id.modify_nickName_activity_input_obtain_course_code_et)).setText("一二三四五六七八九");
        // Nine characters, one over the limit of eight. The save is refused with a toast, and the
        // stored nickname stays as it was.
        tap(modify, "保存");
        assertEquals("昵称不能超过8个字", toast());
        assertEquals("法考学员", PageExtra.getNickName());
    }

    @Test
    public void passwordIsResetWithTheSmsCode() {
        ModifyPwdActivity modify = resetPassword("13800000001", "abcdef", "abcdef");
        waitFor(modify::isFinishing);
        assertEquals("密码修改成功", toast());

        // logIn expects requireLogin to open LoginActivity, so the login flag is cleared first.
        // Logging in with the new password then proves the reset took effect on the server.
        PageExtra.setLogin(false);
        LoginActivity login = logIn("13800000001", "abcdef");
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetForAnUnregisteredPhoneShowsTheServersMessageAndStaysOpen() {
        ModifyPwdActivity modify = resetPassword("13900000009", "abcdef", "abcdef");
        // The exact text is awaited instead of calling toast(). toast() returns as soon as any
        // toast exists, which could be an earlier one from this test.
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
    }

    @Test
    public void differentPasswordsAreRefused() {
        resetPassword("13800000001", "abcdef", "abcdeg");
        // The two entries differ only in the last letter, which is enough for the form to refuse
        // them.
        assertEquals("两次密码不一致", toast());
    }

    /** Fills the reset form from the personal centre with the code the server sent, and confirms. */
    private ModifyPwdActivity resetPassword(String phone, String password, String again) {
        centre.findViewById(R.id.personal_center_modify_pwd_layout).performClick();
        ModifyPwdActivity modify = next(centre, ModifyPwdActivity.class);
        ((EditText) modify.findViewById(R.id.modify_pwd_activity_input_phone_et)).setText(phone);
        // Asks for the code before the wait below. The countdown shows the request was answered,
        // so sentCode(phone) already holds the code when it is typed.
        modify.findViewById(R.id.modify_pwd_activity_get_verification_code_tv).performClick();
        TextView getCode = modify.findViewById(R.id.modify_pwd_activity_get_verification_code_tv);
        waitFor(() -> getCode.getText().toString().endsWith(" s"));
        ((EditText) modify.findViewById(R.id.modify_pwd_activity_input_verification_code_et)).setText(AccountApi.sentCode(phone));
        ((EditText) modify.findViewById(R.id.modify_pwd_activity_input_pwd_et)).setText(password);
        ((EditText) modify.findViewById(R.id.modify_pwd_activity_again_input_pwd_et)).setText(again);
        // Returns right after confirming. Each caller decides what to wait for: the screen
        // finishing, a toast, or neither.
        tap(modify, "确定");
        return modify;
    }

    @Test
    public void logoutClosesThePersonalCentreAndTellsTheMineTab() {
        // Logging out works without any wait. The centre finishes, the login flag is cleared, and
        // an event with isLogin false is posted.
        centre.findViewById(R.id.personal_center_login_out_tv).performClick();
        assertTrue(centre.isFinishing());
        assertFalse(PageExtra.isLogin());
        assertFalse(lastLoginEvent.isLogin());
    }

    /**
     * Unlike next, no started class is checked. The intent is built and shown as given.
     */
    private static <T extends Activity> T buildFor(Intent intent, Class<T> type) {
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }
}
