/*
 * Builds ProgressDialog instances with a message already set; showing and dismissing stay with the
 * caller.
 */
package com.obdera.baseui.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {

    /**
     * A new progress dialog with the message, not yet shown.
     */
    public static ProgressDialog create(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * Alias of create with the same arguments and result.
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        return create(context, message);
    }
}
