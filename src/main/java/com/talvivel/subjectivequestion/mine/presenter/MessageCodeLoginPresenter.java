/*
 * Drives the phone-entry step of SMS-code login. The watcher shows the clear button for any
 * non-empty input and enables the next button only at exactly 11 characters. onNextClick repeats
 * the length check before opening MessageCodeLoginActivity with the phone number.
 */
package com.talvivel.subjectivequestion.mine.presenter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.mine.activity.MessageCodeLoginActivity;
import com.talvivel.subjectivequestion.mine.model.UserRepository;
import com.talvivel.subjectivequestion.mine.view.MessageCodeGainView;

public class MessageCodeLoginPresenter extends BasePresenter {
    @Override
    public Model createModel() {
        return createRepository();
    }

    /**
     * Returns the shared UserRepository instance as this presenter's model.
     */
    public UserRepository createRepository(){
        return UserRepository.getInstance();
    }

    public void bindPhoneInput(EditText phoneEdt,
                               ImageView clearButton,
                               TextView nextButton){
        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button and the next button use different rules; e.g. "1380" shows the
                // clear button but keeps next disabled.
                if(s.length() > 0){
                    clearButton.setVisibility(View.VISIBLE);
                }else {
                    clearButton.setVisibility(View.GONE);
                }

                // Exactly 11 characters gives the blue, selected, clickable button; any other
                // length gives the lighter, inactive one.
                if(s.length() == 11){
                    nextButton.setBackground(ContextCompat.getDrawable(context,R.drawable.login_radius_29dp_blue_shape));
                    nextButton.setSelected(true);
                    nextButton.setClickable(true);
                }else {
                    nextButton.setBackground(ContextCompat.getDrawable(context,R.drawable.login_radius_29dp_bbd7ff_blue_shape));
                    nextButton.setClickable(false);
                    nextButton.setSelected(false);
                }
            }
        });
    }

    public void onNextClick(EditText phoneEdt){
        String phone = phoneEdt.getText().toString();
        // Empty input returns without a toast, while a wrong non-empty length does show one.
        if(TextUtils.isEmpty(phone)){
            return;
        }

        if(phone.length()!=11){
            ((MessageCodeGainView)view).showToast(getString(R.string.message_code_login_activity_input_right_phone_number));
            return;
        }

        // Only a phone of exactly 11 characters reaches this launch.
        MessageCodeLoginActivity.start(context,phone);
    }
}
