/*
 * Lets the user type a new nickname, save it through ProfilePresenter and hand the saved name back
 * to the screen that opened it. The title bar's right text becomes the save action and its left
 * button closes the screen. A clear icon empties the field and is shown only while the field holds
 * text. Save sends the typed text and the fixed type "nickName" to modifyNickname. Progress comes
 * back through showLoading, showContent and showError, success through onCompleted, which stores
 * the name in PageExtra and returns RESULT_OK with an empty intent, so callers read the new name
 * from PageExtra.
 */
package com.talvivel.subjectivequestion.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.mine.presenter.ProfilePresenter;
import com.talvivel.subjectivequestion.mine.view.DismissView;

/**
 * Description: 修改昵称
 */

public class ModifyNicknameActivity extends BaseMvpActivity implements DismissView {
    private AppModelTitleView titleView;
    private EditText nicknameEt;
    private ImageView clearIv;
    /**
     * Holds the text captured at the last save click; onCompleted publishes this value, not
     * whatever the field holds when success arrives.
     */
    private String nickName;
    private String type;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter and every cast to ProfilePresenter in this class depend on this returning a
     * ProfilePresenter; a subclass can override it to supply its own.
     */
    protected ProfilePresenter newPresenter() {
        return new ProfilePresenter();
    }

    @Override
    public BaseTitleView createTitleView() {
        titleView = new AppModelTitleView(this);
        return titleView;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_nick_name_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        titleView.setTitle(getString(R.string.personal_center_modify_nickname));
        titleView.getRightTv().setVisibility(View.VISIBLE);
        titleView.getRightTv().setTextColor(ContextCompat.getColor(this, R.color.color_1677ff));
        titleView.getRightTv().setText(getString(R.string.do_question_save_answer));

        // Views are looked up here, so the layout from getLayoutId must already be set;
        // bindListeners dereferences these fields and must run after the lookups.
        nicknameEt = findViewById(R.id.modify_nickName_activity_input_obtain_course_code_et);
        clearIv = findViewById(R.id.modify_nickName_activity_input_close_iv);
        bindListeners();
    }

    private void bindListeners() {
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        clearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher below, which then hides this icon.
                nicknameEt.setText("");
            }
        });
        titleView.getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 保存
                nickName = nicknameEt.getText().toString();
                // The nickname is sent exactly as typed, empty text included; no length or
                // emptiness check happens in this activity.
                type = "nickName";
                // 修改昵称
                ((ProfilePresenter) presenter).modifyNickname(nickName, type);
            }
        });
        nicknameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: deleting the last character gives length 0 and hides the icon, while
                // typing "a" gives length 1 and shows it.
                if (nicknameEt.getText().toString().length() <= 0) {
                    clearIv.setVisibility(View.GONE);
                } else {
                    clearIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void showLoading() {
        CommonUtils.showLoadingDialog(this, getString(R.string.living_loading_text));
    }

    @Override
    public void showContent() {
        CommonUtils.dismissLoadingDialog();
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void onCompleted() {
        Intent intent = new Intent();
        // PageExtra is written before finishing so that PersonalCenterActivity's request-300
        // handler can read the new name from it, since the result intent carries nothing.
        PageExtra.setNickName(nickName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
