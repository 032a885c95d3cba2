/*
 * Starts a background update check for the app only when two conditions hold: updates are enabled
 * for this context, and the app reports a non-empty id. Otherwise it returns quietly and does
 * nothing.
 */
package com.talvivel.subjectivequestion.app;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.obdera.base.core.util.UpdateUtil;
import com.obdera.dlupdate.UpdateCallback;
import com.obdera.dlupdate.UpdateManager;
import com.obdera.framework.util.AppUtil;

public class UpdateChecker {
    public static void checkUpdate(FragmentActivity activity, String appName) {
        // A disabled update feature ends the check before any id lookup or network work.
        if (!UpdateUtil.isEnabled(activity)) {
            return;
        }
        String id = AppUtil.getId(activity);
        // A null or empty id also stops the check.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The callback's begin and end hooks are empty, so the caller gets no progress signal.
        new UpdateManager(activity, appName).checkUpdate(new UpdateCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onEnd() {
            }
        });
    }
}
