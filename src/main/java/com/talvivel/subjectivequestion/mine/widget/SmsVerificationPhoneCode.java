/*
 * A six-slot verification code input. A hidden EditText catches each typed or pasted character,
 * moves it into the codes list and clears itself, and six TextViews then display that list. Every
 * change, whether new text or a delete key press, runs showCode and then updateLoginEnabled.
 * showCode refreshes the slots and calls setColor to highlight the next empty slot.
 * updateLoginEnabled tells the registered MessageCodeLoginView whether all six characters are
 * present. getPhoneCode joins the list into the entered string.
 */
package com.talvivel.subjectivequestion.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.mine.view.MessageCodeLoginView;

import java.util.ArrayList;
import java.util.List;

/**
 * 六位短信验证码输入控件
 */
public class SmsVerificationPhoneCode extends RelativeLayout {
    /**
     * Kept so loadView can reach the input method service and the inflater. Both constructors
     * assign it before calling loadView.
     */
    private Context context;
    private int countIndex;
    private TextView tv_code1;
    private TextView tv_code2;
    private TextView tv_code3;
    private TextView tv_code4;
    private TextView tv_code5;
    private TextView tv_code6;
    private View back_v1;
    private View back_v2;
    private View back_v3;
    private View back_v4;
    private View back_v5;
    private View back_v6;
    /**
     * The entered characters in order, one character per element. Every add is guarded, so the
     * size stays between 0 and 6.
     */
    private List<String> codes = new ArrayList<>();
    private EditText et_code;
    private InputMethodManager imm;
    /**
     * Optional listener. While it is null, changes to the enabled state are dropped.
     */
    private MessageCodeLoginView smsVerificationCallBack;

    public SmsVerificationPhoneCode(Context context) {
        super(context);
        this.context = context;
        loadView();
    }

    public SmsVerificationPhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadView();
    }

    /**
     * Inflates into this layout and finds the child views before wiring the listeners, because
     * initEvent uses et_code.
     */
    private void loadView() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View rootView = LayoutInflater.from(context).inflate(R.layout.study_sms_verification_phone_code, this);
        initView(rootView);
        initEvent();
    }

    private void initView(View rootView) {
        tv_code1 = rootView.findViewById(R.id.tv_code_one);
        tv_code2 = rootView.findViewById(R.id.tv_code_two);
        tv_code3 = rootView.findViewById(R.id.tv_code_three);
        tv_code4 = rootView.findViewById(R.id.tv_code_four);
        tv_code5 = rootView.findViewById(R.id.tv_code_five);
        tv_code6 = rootView.findViewById(R.id.tv_code_six);

        et_code = rootView.findViewById(R.id.et_code);

        back_v1 = rootView.findViewById(R.id.back_view_one);
        back_v2 = rootView.findViewById(R.id.back_view_two);
        back_v3 = rootView.findViewById(R.id.back_view_three);
        back_v4 = rootView.findViewById(R.id.back_view_four);
        back_v5 = rootView.findViewById(R.id.back_view_five);
        back_v6 = rootView.findViewById(R.id.back_view_six);

    }

    private void initEvent() {
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                countIndex += i2;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing et_code below fires this method again with empty text, which returns
                // here, so the nested call adds nothing.
                if (editable == null || editable.length() <= 0) {
                    return;
                }
                // Emptied on every change so et_code never builds up text; the characters live
                // only in codes.
                et_code.setText("");

                // When six characters are already stored, new input is cleared and dropped.
                if (codes.size() < 6) {
                    String code = editable.toString();
                    if (TextUtils.isEmpty(code)) {
                        return;
                    }
                    // 粘贴多位时逐字符拆分，最多保留 6 位
                    if (code.length() > 1) {
                        // Example: with four stored and "789" pasted, 7 and 8 are added and 9 is
                        // dropped, because the size check runs for each character.
                        for (int i = 0; i < code.length(); i++) {
                            char c = code.charAt(i);
                            if (codes.size() < 6) {
                                codes.add(String.valueOf(c));
                            }
                        }
                    } else {
                        codes.add(editable.toString());
                    }
                    showCode();
                    updateLoginEnabled();
                }
            }
        });


        et_code.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only key-down counts, so one press removes one character. With an empty list the
                // event is not consumed and passes on to the EditText.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && codes.size() > 0) {
                    countIndex--;
                    codes.remove(codes.size() - 1);
                    showCode();
                    updateLoginEnabled();
                    return true;
                }
                return false;
            }
        });
    }

    private void updateLoginEnabled() {
        // Enabled only at exactly six characters; any other count disables. A null callback is
        // skipped in both branches.
        if (codes.size() == 6) {
            if (smsVerificationCallBack != null)
                smsVerificationCallBack.setLoginEnabled(true);
        } else {
            if (smsVerificationCallBack != null)
                smsVerificationCallBack.setLoginEnabled(false);
        }

    }

    /**
     * Slots past codes.size() get an empty string, so a deleted character disappears from its
     * slot.
     */
    private void showCode() {
        String code1 = "";
        String code2 = "";
        String code3 = "";
        String code4 = "";
        String code5 = "";
        String code6 = "";

        if (codes.size() >= 1) {
            code1 = codes.get(0);
        }
        if (codes.size() >= 2) {
            code2 = codes.get(1);
        }
        if (codes.size() >= 3) {
            code3 = codes.get(2);
        }
        if (codes.size() >= 4) {
            code4 = codes.get(3);
        }
        if (codes.size() >= 5) {
            code5 = codes.get(4);
        }
        if (codes.size() >= 6) {
            code6 = codes.get(5);
        }
        tv_code1.setText(code1);
        tv_code2.setText(code2);
        tv_code3.setText(code3);
        tv_code4.setText(code4);
        tv_code5.setText(code5);
        tv_code6.setText(code6);
        setColor();
    }

    /**
     * Resets all six bars to grey, then highlights the bar at index codes.size(), the next slot to
     * fill. For example, three stored characters highlight back_v4. The last check uses >=, so
     * with all six filled the sixth bar stays highlighted. This runs only from showCode, so before
     * the first input or delete the bars keep the layout's own colours.
     */
    private void setColor() {
        int normalColor = Color.parseColor("#999999");
        int selectColor = Color.parseColor("#3F8EED");

        back_v1.setBackgroundColor(normalColor);
        back_v2.setBackgroundColor(normalColor);
        back_v3.setBackgroundColor(normalColor);
        back_v4.setBackgroundColor(normalColor);
        back_v5.setBackgroundColor(normalColor);
        back_v6.setBackgroundColor(normalColor);

        if (codes.size() == 0) {
            back_v1.setBackgroundColor(selectColor);
        }
        if (codes.size() == 1) {
            back_v2.setBackgroundColor(selectColor);
        }
        if (codes.size() == 2) {
            back_v3.setBackgroundColor(selectColor);
        }
        if (codes.size() == 3) {
            back_v4.setBackgroundColor(selectColor);
        }
        if (codes.size() == 4) {
            back_v5.setBackgroundColor(selectColor);
        }
        if (codes.size() >= 5) {
            back_v6.setBackgroundColor(selectColor);
        }
    }

    /**
     * Asks for the keyboard on et_code 200 ms later through its message queue. Does nothing when
     * either the service or the EditText is null.
     */
    public void showSoftInput() {
        if (imm != null && et_code != null) {
            et_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(et_code, 0);
                }
            }, 200);
        }
    }

    /**
     * Joins codes in order. Returns an empty string when nothing has been entered, and fewer than
     * six characters while the list is not yet full.
     */
    public String getPhoneCode() {
        StringBuilder sb = new StringBuilder();
        for (String str : codes) {
            sb.append(str);
        }
        return sb.toString();
    }

    public void setSmsVerificationCallBack(MessageCodeLoginView smsVerificationCallBack) {
        this.smsVerificationCallBack = smsVerificationCallBack;
    }
}
