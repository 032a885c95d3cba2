package com.talvivel.subjectivequestion.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Static helpers for dp and sp to pixel conversion, one-side compound drawables, an app-wide
 * loading dialog, Chinese numerals, and starting activities that survives a missing target. The
 * dialog lives in one static field, so showing a dialog always dismisses the previous one first,
 * and dismissing clears the field before touching the window.
 */
public class CommonUtils {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** The app-wide loading dialog. */
    private static ProgressDialog loadingDialog;

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, rounded to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Sets the drawable on a side of the TextView: 0 left, 1 top, 2 right, 3 bottom, with the
     * padding in dp.
     */
    public static void setCompoundDrawable(Context context, int drawableRes, int side, TextView textView, int padding) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] drawables = new Drawable[4];
        // Only the chosen side gets the drawable; the other three are null, which removes any
        // drawable already set there. side must be 0 to 3.
        drawables[side] = drawable;
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        textView.setCompoundDrawablePadding(dp2px(context, padding));
    }

    public static void showLoadingDialog(Context context, String message) {
        dismissLoadingDialog();
        // Nothing is shown for a finishing Activity, and the field stays null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(message);
        loadingDialog.setCanceledOnTouchOutside(false);
        try {
            loadingDialog.show();
        } catch (RuntimeException e) {
            // Cleared so a later dismiss does not act on a dialog that never appeared.
            loadingDialog = null;
        }
    }

    public static void dismissLoadingDialog() {
        ProgressDialog dialog = loadingDialog;
        // The field is cleared before any check, so even a skipped or failed dismiss leaves no
        // dialog tracked.
        loadingDialog = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Context context = dialog.getOwnerActivity() != null ? dialog.getOwnerActivity() : dialog.getContext();
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException ignored) {
            // the window is already gone
        }
    }

    /**
     * "1" gives "一", "12" gives "十二"; text that is not a number is returned unchanged.
     */
    public static String toChineseNumber(String number) {
        // Converts only one to four digits: "12345" and "abc" come back as given.
        if (!isNumeric(number) || number.length() > 4) {
            return number;
        }
        return chinese(Integer.parseInt(number));
    }

    /**
     * The Chinese ordinal number of a zero-based position: 0 gives "一".
     */
    public static String toChineseOrdinal(int position) {
        // Positions 0 to 9998 are supported, since chinese handles at most four digits.
        return chinese(position + 1);
    }

    /**
     * Walks the digits from the highest place, appending the digit and then its unit. Zeros leave
     * one 零 before the next non-zero digit and add nothing at the end, and a leading 1 in the tens
     * place is dropped. For example, 1010 gives 一千零一十 and 100 gives 一百.
     */
    private static String chinese(int n) {
        if (n < 10) {
            return DIGITS[n];
        }
        String[] units = {"", "十", "百", "千"};
        StringBuilder sb = new StringBuilder();
        String digits = String.valueOf(n);
        boolean zero = false;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            int unit = digits.length() - 1 - i;
            if (d == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(DIGITS[0]);
                zero = false;
            }
            if (!(d == 1 && unit == 1 && i == 0)) {
                sb.append(DIGITS[d]);
            }
            sb.append(units[unit]);
        }
        return sb.toString();
    }

    /**
     * True only for a non-empty run of digits.
     */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("[0-9]+");
    }

    /**
     * Starts the activity; newTask adds FLAG_ACTIVITY_NEW_TASK when the context is not an
     * Activity. A missing activity is ignored.
     */
    public static void startActivitySafely(Context context, Intent intent, boolean newTask) {
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; the flag is added to
        // the caller's own Intent.
        if (newTask && !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
