/*
 * Shows a bottom popup for editing an answer and hands the edited text to an ErrorView when the
 * popup closes. showAnswerPopup inflates the popup, records the anchor view and schedules
 * showKeyboard, which focuses the input and opens the soft keyboard after a delay. The popup is
 * then lifted above the keyboard. The first time, listenKeyboardHeight measures the keyboard from
 * the anchor view's visible frame; later calls use the cached keyboardHeight. popupWindow,
 * anchorView, keyboardHeight and layoutListener are shared across these steps, so showAnswerPopup
 * must run before the other two methods.
 */
package com.talvivel.subjectivequestion.question.presenter;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.common.widget.CustomPopupWindow;
import com.talvivel.subjectivequestion.live.player.DisplayUtils;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;
import com.talvivel.subjectivequestion.question.view.ErrorView;

public class AnswerInputPresenter extends BasePresenter {


    @Override
    public Model createModel() {
        return getModel();
    }

    public QuestionDataModel getModel() {
        return QuestionDataModel.getInstance();
    }

    private CustomPopupWindow popupWindow;
    private View anchorView;

    public void showAnswerPopup(RelativeLayout vMask, String answerText, View resourceView) {
        // Stored so the layout listener can later read this view's visible display frame and
        // height.
        anchorView = resourceView;
        View popupView = View.inflate(context, R.layout.do_question_child_fragment_answer_popwindow_layout, null);
        TextView tvSaveAnswer = popupView.findViewById(R.id.do_question_child_fragment_answer_popWindow_save_answer_tv);
        EditText etAnswer = popupView.findViewById(R.id.do_question_child_fragment_answer_popWindow_input_answer_et);
        ImageView ivOpenOrClose = popupView.findViewById(R.id.do_question_child_fragment_answer_popWindow_open_or_close_iv);
        popupWindow = new CustomPopupWindow(popupView, 150, false);
        popupWindow.showAtLocation(vMask, Gravity.BOTTOM, 0, 0);

        // The runnable in showKeyboard is posted with a delay, so it runs after the next lines and
        // finds the text and cursor already in place.
        showKeyboard(etAnswer);

        etAnswer.setText(answerText);
        // Puts the cursor after the last character, so typing continues the existing answer.
        etAnswer.setSelection(etAnswer.getText().length());

        tvSaveAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No separate save step is needed here, because the dismiss listener below passes
                // the text to the view.
                popupWindow.dismiss();
            }
        });

        // Toggles the popup between its normal height and almost full screen height
        ivOpenOrClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of the icon records whether the popup is currently expanded.
                boolean selected = ivOpenOrClose.isSelected();
                if (selected) {
                    ivOpenOrClose.setSelected(false);
                    popupWindow.update(WindowManager.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 150.0F));
                } else {
                    ivOpenOrClose.setSelected(true);
                    // The expanded height is the screen height minus 44 pixels; for example, 1920
                    // - 44 gives 1876.
                    int screenHeight = DisplayUtils.getScreenHeight(context) - 44;
                    popupWindow.update(WindowManager.LayoutParams.MATCH_PARENT, screenHeight);
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((ErrorView)view).showAnswer(etAnswer.getText().toString());
                if (layoutListener != null) {
                    // Dropping the reference makes the next listenKeyboardHeight build a new
                    // listener. keyboardHeight is kept, so a later popup reuses the measured
                    // value.
                    layoutListener = null;
                }
            }
        });
    }

    public void showKeyboard(final EditText view) {
        // The focus and keyboard steps run 500 ms later on the view's message queue, not inside
        // this call.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The input is made focusable and focused first, because showSoftInput acts on the
                // focused view.
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, 0);
                // A height of zero or less means nothing has been measured yet. Once a positive
                // value is stored, the popup moves at once without a layout listener.
                if (keyboardHeight <= 0) {
                    listenKeyboardHeight();
                } else {
                    // Moves the popup to x 0 and y keyboardHeight, at full width and 150 dp tall,
                    // so it sits above the keyboard at its collapsed height.
                    popupWindow.update(0, keyboardHeight, WindowManager.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 150.0F));
                }
            }
        }, 500);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private int keyboardHeight;

    // Measures the soft keyboard height once and moves the popup above it
    public void listenKeyboardHeight() {
        // An existing listener is reused rather than rebuilt, so repeated calls register the same
        // instance.
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    // r receives the part of the window not covered by the keyboard, and its
                    // height is bottom minus top.
                    anchorView.getWindowVisibleDisplayFrame(r);
                    int rootViewInvisibleHeight = r.bottom - r.top;
                    int anchorViewHeight = anchorView.getHeight();
                    // Example: an anchor height of 1920 px, a visible frame of 1100 px and 44 dp
                    // at density 3 (132 px) give 1920 - 1100 - 132 = 688 px.
                    keyboardHeight = anchorViewHeight - rootViewInvisibleHeight - CommonUtils.dp2px(context, 44.0F);

                    popupWindow.update(0, keyboardHeight, WindowManager.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 150.0F));

                    // Removing the listener after the first layout pass keeps the measurement to
                    // one. Left in place, it would recompute and move the popup on every later
                    // layout.
                    anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
            };
        }
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
