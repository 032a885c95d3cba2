/*
 * Wraps a framework Dialog around the common_confirm_dialog layout. It exposes the message,
 * confirm and cancel text views through a holder, so callers set the text and click handlers
 * themselves.
 */
package com.obdera.baseui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;

/**
 * 确认对话框: 文案 + 取消/确定
 */
public class ConfirmDialog {
    private final Dialog dialog;
    private final ViewHolder viewHolder;

    public ConfirmDialog(Context context) {
        dialog = new Dialog(context);
        // Must come before setContentView, because window features are requested before content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.common_confirm_dialog, null);
        dialog.setContentView(view);
        // A transparent window background lets only the layout's own drawing show around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        viewHolder = new ViewHolder(view);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    public static class ViewHolder {
        public TextView messageView;
        public TextView confirmView;
        public TextView cancelView;

        /**
         * Lookups run once in the constructor; an id missing from the layout leaves its field
         * null.
         */
        ViewHolder(View view) {
            messageView = view.findViewById(R.id.confirm_dialog_message_tv);
            confirmView = view.findViewById(R.id.confirm_dialog_confirm_tv);
            cancelView = view.findViewById(R.id.confirm_dialog_cancel_tv);
        }
    }
}
