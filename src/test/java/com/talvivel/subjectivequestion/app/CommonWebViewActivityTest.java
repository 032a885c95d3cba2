/*
 * Opens the web screen with an intent carrying url, titleName and isShowClose, and reads the page
 * it loaded by finding its WebView and asking the Robolectric shadow for the last loaded URL.
 * loadedUrl is package-visible and static so that other tests can check a page they started, too.
 * The tests cover a given url, an empty url that leads to a fallback page, closing the screen with
 * back, and the news screen's share dialog.
 */
package com.talvivel.subjectivequestion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.CommonWebViewActivity;
import com.talvivel.subjectivequestion.app.activity.HotNewsDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A web page: the url given, the fallback page for an empty one, and back closing the screen; a
 * news page with its share button.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    /**
     * The url is the only value the tests vary; isShowClose is always true here, which is why the
     * close icon is expected to be visible.
     */
    private CommonWebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("url", url).putExtra("titleName", "").putExtra("isShowClose", true);
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    /**
     * The WebView is searched for under the screen's root layout instead of being looked up by id.
     */
    static String loadedUrl(Activity activity) {
        LinearLayout root = activity.findViewById(R.id.common_webView_RootView);
        WebView webView = findWebView(root);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Depth-first search that returns the first WebView found, or null when the subtree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsThePageAndBackCloses() {
        CommonWebViewActivity activity = open("http://www.edu-app.example/act/spring.html");
        assertEquals("http://www.edu-app.example/act/spring.html", loadedUrl(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_model_title_close_iv).getVisibility());
        // A click on the left title icon must finish the activity; the test checks isFinishing
        // right after the click.
        activity.findViewById(R.id.e_study_left_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newsDetailsShowThePageAndShareIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotNewsDetailsActivity.class)
                .putExtra("url", "http://www.edu-app.example/news/1.html").putExtra("titleName", "主观题备考时间规划");
        HotNewsDetailsActivity activity = Robolectric.buildActivity(HotNewsDetailsActivity.class, intent).setup().get();
        assertEquals("http://www.edu-app.example/news/1.html", loadedUrl(activity));
        // The right title icon opens an AlertDialog; the test expects its list to offer exactly
        // two share entries.
        activity.findViewById(R.id.app_model_title_right_iv).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, share.getListView().getAdapter().getCount());
        assertTrue(share.isShowing());
    }

    @Test
    public void emptyUrlOpensTheFallbackPage() {
        // An empty url makes the screen load a fixed fallback address instead.
        assertEquals("http://www.school.example/acthtml/a.html", loadedUrl(open("")));
    }
}
