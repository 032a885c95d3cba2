/*
 * Checks, through a probe subclass, the lifecycle that BaseNoSteepPresenterFragmentActivity
 * drives. Each overridden hook appends its name to a static log, so one run of setup() shows the
 * call order. The test then checks that the frame wraps the layout with a title bar and with empty
 * and error panels that start hidden. Calling destroy() must run release() last.
 */
package com.talvivel.subjectivequestion.common.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.view.ContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseFragmentActivity through the common/ presenter activity: hook order, the frame built around
 * the layout, and the presenter reaching the view before initViews.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityLifecycleTest {

    /**
     * Static so the probe activity, which Robolectric builds itself, can write to the same list
     * the test reads; it lives across tests and must be cleared before each run.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * The probe needs no model, so createModel returns null; only the presenter's view reference
     * is exercised.
     */
    public static class ProbePresenter extends BasePresenter<Model, ContentView> {
        @Override
        public Model createModel() {
            return null;
        }
    }

    /**
     * Implements ContentView itself, so the presenter's view is this activity and calls made
     * through presenter.view land in the log.
     */
    public static class ProbeActivity extends BaseNoSteepPresenterFragmentActivity<ProbePresenter> implements ContentView {
        @Override
        protected void initContentView() {
            calls.add("initContentView");
            setContentView(R.layout.common_confirm_dialog);
        }

        @Override
        protected void findViews() {
            calls.add("findViews");
        }

        @Override
        protected void initViews() {
            calls.add("initViews");
            // Works only if the presenter was created and given its view before initViews; the
            // expected log proves it by placing showLoading straight after initViews.
            presenter.view.showLoading();
        }

        @Override
        protected void setListeners() {
            calls.add("setListeners");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        protected void release() {
            calls.add("release");
        }

        @Override
        protected ProbePresenter createPresenter() {
            calls.add("createPresenter");
            // Logged so the test can see that the presenter is made after initContentView and
            // before findViews.
            return new ProbePresenter();
        }

        @Override
        public void showLoading() {
            calls.add("showLoading");
        }

        @Override
        public void showContent() {
        }

        @Override
        public void showError(String message) {
        }

        @Override
        public void showToast(String message) {
        }

        @Override
        public Context getContext() {
            // The activity is its own Context.
            return this;
        }
    }

    @Test
    public void hooksRunInOrderAroundTheFrame() {
        // Without this, entries from an earlier run in the same JVM would precede the expected
        // sequence and the equality check would fail.
        calls.clear();
        // setup() drives create, start, postCreate, resume and visible, so every hook up to
        // initData has run when it returns.
        ActivityController<ProbeActivity> controller = Robolectric.buildActivity(ProbeActivity.class).setup();
        ProbeActivity activity = controller.get();

        // The exact order the base class must keep; showLoading falls between initViews and
        // setListeners because initViews calls it.
        assertEquals(List.of("initContentView", "createPresenter", "findViews", "initViews", "showLoading",
                "setListeners", "initData"), calls);
        // The layout's own view is found alongside the title bar's left icon, so the frame was
        // built around the layout rather than replacing it.
        ViewGroup title = activity.findViewById(R.id.base_title);
        assertNotNull(title.findViewById(R.id.bar_left_iv));
        assertNotNull(activity.findViewById(R.id.confirm_dialog_message_tv));
        // The panel is the parent of its message text view, so the visibility checked is the
        // panel's, not the text's.
        View empty = (View) activity.findViewById(R.id.common_empty_message_tv).getParent();
        View error = (View) activity.findViewById(R.id.common_error_message_tv).getParent();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        // showEmpty is not overridden by the probe, so this is the frame's own empty panel being
        // shown.
        activity.showEmpty("none");
        assertEquals(View.VISIBLE, empty.getVisibility());

        // destroy() must end with release(), whatever ran before it in teardown.
        controller.destroy();
        assertEquals("release", calls.get(calls.size() - 1));
    }
}
