/*
 * Launches the home screen against the replacement server and prints what it shows. It waits until
 * the countdown message starts with "距" and the first news title is filled, so that the printout
 * shows loaded data rather than empty views. It then writes the app name, the tab titles with the
 * selected tab in brackets, every visible non-empty text under the home list, and the server's
 * base URL. texts walks the view tree recursively to gather these.
 */
package com.talvivel.subjectivequestion.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command (not part of the test suite): starts the replacement server, launches
 * the launcher activity and prints what the first screen shows.
 * <pre>mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false</pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AppStart extends ServerTestBase {

    @Test
    public void start() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.home_page_fragment_header_view_message_MarqueeTextView);
        TextView newsTitle = activity.findViewById(R.id.home_page_hot_news_holder_news_title_tv);
        waitFor(() -> message.getText().toString().startsWith("距") && newsTitle.getText().length() > 0);

        StringBuilder out = new StringBuilder("\n=== ").append(activity.getString(R.string.app_name)).append(" ===\n");
        TabLayout tabs = activity.findViewById(R.id.main_tab_tabLayout);
        out.append("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab's title is read from its custom view's text view, not from the tab itself.
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.main_tab_button_tv);
            out.append(i == tabs.getSelectedTabPosition() ? "  [" + title.getText() + "]" : "  " + title.getText());
        }
        out.append("\nHome:");
        texts(activity.findViewById(R.id.home_fragment_recyclerView), out);
        out.append("\nserver: ").append(server.baseUrl()).append('\n');
        System.out.println(out);
    }

    /** The shown texts under view, in layout order, one a line. */
    private static void texts(View view, StringBuilder out) {
        // An invisible view is skipped along with everything under it, so hidden rows add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text adds no line; only ViewGroups are walked further, in child
        // order, which gives layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
