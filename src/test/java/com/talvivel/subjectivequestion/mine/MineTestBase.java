package com.talvivel.subjectivequestion.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obdera.framework.app.AppContext;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.ServerTestBase;
import com.talvivel.subjectivequestion.mine.activity.LoginActivity;
import com.talvivel.subjectivequestion.mine.model.entity.LoginAndLogoutEvent;
import com.talvivel.subjectivequestion.mine.support.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;

/**
 * The replacement server, a host screen (where the Mine tab would be) and the login event the
 * Mine tab listens to.
 */
public abstract class MineTestBase extends ServerTestBase {

    protected Activity host;
    protected LoginAndLogoutEvent lastLoginEvent;

    @Before
    public void setUpHost() {
        AppContext.init(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDownHost() {
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "tag_login_and_logout")
    public void onLoginAndLogout(LoginAndLogoutEvent event) {
        lastLoginEvent = event;
    }

    /** The activity the screen started last, built and shown. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in with phone and password on the login screen, as the user does. */
    protected LoginActivity logIn(String phone, String password) {
        LoginManager.requireLogin(host);
        LoginActivity login = next(host, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_activity_input_phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.login_activity_input_pwd_et)).setText(password);
        // an earlier toast would end the wait below before the login answers
        ShadowToast.reset();
        login.findViewById(R.id.login_activity_login_tv).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** Taps the view showing the text, e.g. the title bar's right-hand button. */
    protected static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    protected static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
