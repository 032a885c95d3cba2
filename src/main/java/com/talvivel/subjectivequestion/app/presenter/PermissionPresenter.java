/*
 * Shows a centered permission-tips popup over a container and asks for runtime permissions. The
 * popup's confirm button closes it, starts the phone-state and storage request, and enables
 * refresh on the RefreshView; its two link texts open CommonWebViewActivity over the given
 * activity. The permission result then sets whether load-more is enabled, so the view must be a
 * RefreshView for both casts to succeed.
 */
package com.talvivel.subjectivequestion.app.presenter;

import android.Manifest;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.CommonWebViewActivity;
import com.talvivel.subjectivequestion.app.model.HomeModel;
import com.talvivel.subjectivequestion.app.view.RefreshView;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.common.widget.CustomPopupWindow;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * Description : 权限申请
 */
public class PermissionPresenter extends BasePresenter {
    @Override
    public Model createModel() {
        return provideAppModel();
    }

    @Override
    public void detachView() {
        if (context != null) {
            context = null;
        }
    }

    public HomeModel provideAppModel() {
        return HomeModel.getInstance();
    }

    /**
     * 显示权限申请提示弹窗
     */
    public void showPermissionPopup(FragmentActivity activity, LinearLayout containerll) {
        //权限弹出窗
        View contentView =  LayoutInflater.from(activity).inflate(R.layout.permission_apply_tips_popwind_layout, containerll, false);
        // Each id must exist in the inflated layout; a missing one makes findViewById return null
        // and the setOnClickListener call below throw.
        TextView tvDissmiss = (TextView) contentView.findViewById(R.id.e_study_permission_pop_confirm_tv);
        TextView tvProtocol = (TextView) contentView.findViewById(R.id.permission_user_protocol_of_usage_tv);
        TextView tvPrivacy = (TextView) contentView.findViewById(R.id.permission_user_privacy_policy_tv);
        CustomPopupWindow popupWindow = new CustomPopupWindow(contentView);

        // The popup is centered over containerll, so that view must already be attached to a
        // window when this runs.
        popupWindow.showAtLocation(containerll, Gravity.CENTER,0,0);
        tvDissmiss.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // 关闭窗口
                popupWindow.dismiss();
                // The permission request is asynchronous, so setRefreshEnabled(true) on the next
                // line runs at once, whatever the user later grants.
                requestPhonePermissions(activity);
                ((RefreshView) PermissionPresenter.this.view).setRefreshEnabled(true);
            }
        });
        tvProtocol.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Opens CommonWebViewActivity over the calling activity; the popup stays open
                // behind it.
                CommonWebViewActivity.start(activity, "", "", true);
            }
        });
        tvPrivacy.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                CommonWebViewActivity.start(activity, "", "", true);
            }
        });
    }




    /**
     * 申请手机状态与存储权限
     */
    public void requestPhonePermissions(FragmentActivity activity){
        // Runtime permission prompts exist only from API 23 (M); below that no request is made and
        // load-more is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //申请手机权限
            RxPermissions rxPermissions = new RxPermissions(activity);
            // RxPermissions emits true only when both permissions are granted, so denying either
            // one gives false.
            rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        // A grant enables load-more and a denial disables it; this subscription is
                        // not registered through addDisposable.
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            ((RefreshView) view).setLoadMoreEnabled(aBoolean);
                        }
                    });
        }
    }
}
