package com.talvivel.subjectivequestion.study;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.MainTabActivity;
import com.talvivel.subjectivequestion.app.fragment.StudyFragment;
import com.talvivel.subjectivequestion.mine.MineTestBase;
import com.talvivel.subjectivequestion.study.fragment.StudyVideoFragment;

import org.robolectric.Robolectric;

/**
 * The study tab as the user reaches it: the launcher, the 学习 tab and its pages per study type.
 */
public abstract class StudyTestBase extends MineTestBase {

    /** The launcher with the study tab selected and its type tabs loaded. */
    protected MainTabActivity openStudyTab() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.main_tab_tabLayout)).getTabAt(2).select();
        TabLayout types = activity.findViewById(R.id.study_fragment_tablayout);
        waitFor(() -> types.getTabCount() == 3);
        return activity;
    }

    /** Selects the study type tab and returns that page's fragment once it is shown. */
    protected StudyVideoFragment studyPage(MainTabActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.study_fragment_tablayout)).getTabAt(tab).select();
        String typeId = String.valueOf(tab + 1);
        StudyVideoFragment[] page = new StudyVideoFragment[1];
        waitFor(() -> (page[0] = find(activity, typeId)) != null && page[0].getView() != null);
        return page[0];
    }

    private static StudyVideoFragment find(MainTabActivity activity, String typeId) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof StudyFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof StudyVideoFragment && typeId.equals(page.getArguments().getString("typeId"))) {
                        return (StudyVideoFragment) page;
                    }
                }
            }
        }
        return null;
    }

    /** The list once it holds count rows (its footers not counted). */
    protected static RecyclerView rows(View root, int id, int count) {
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && count(list) == count);
        return list;
    }

    protected static int count(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 0) {
                rows++;
            }
        }
        return rows;
    }

    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger tap on the list's row (lists that take taps by touch, as the expandable ones). */
    protected static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** The intent the screen started next (waiting for replies), checked to open type. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return intent;
    }
}
