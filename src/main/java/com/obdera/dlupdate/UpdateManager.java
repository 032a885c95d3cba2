package com.obdera.dlupdate;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obdera.dlnet.NetClient;
import com.obdera.framework.gson.GsonHolder;
import com.obdera.framework.util.AppUtil;
import com.obdera.startup.AppResource;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Update check of the app: asks the server for the newest version of the app id (setting
 * "appid"); when its versionCode is above the app's, shows update_layout with the version and its
 * message. The button opens the version's address with the system; close dismisses the dialog,
 * and a forced update has no close.
 */
public class UpdateManager {

    private final FragmentActivity activity;
    private final String appName;

    public UpdateManager(FragmentActivity activity, String appName) {
        this.activity = activity;
        this.appName = appName;
    }

    public void checkUpdate(final UpdateCallback callback) {
        callback.onBegin();
        Map<String, String> params = new HashMap<>();
        params.put("appid", AppUtil.getId(activity));
        NetClient.getInstance().path("/app/getNewVersion").params(params).build().request()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String body) throws Exception {
                        VersionReply reply = GsonHolder.getInstance().fromJson(VersionReply.class, body);
                        int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                        if (reply.data != null && reply.data.versionCode > current) {
                            show(reply.data);
                        }
                        callback.onEnd();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        callback.onEnd();
                    }
                });
    }

    private void show(final Version version) {
        final boolean force = version.force == 1;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResource.Layout.update_layout);
        dialog.setCancelable(!force);
        TextView versionText = dialog.findViewById(AppResource.Id.update_version);
        versionText.setText(activity.getString(force ? AppResource.StringRes.update_force : AppResource.StringRes.update)
                + " " + version.versionName);
        TextView messageText = dialog.findViewById(AppResource.Id.update_message);
        messageText.setText(version.message);
        dialog.findViewById(AppResource.Id.update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url)));
                if (!force) {
                    dialog.dismiss();
                }
            }
        });
        View close = dialog.findViewById(AppResource.Id.update_close);
        if (force) {
            close.setVisibility(View.GONE);
        } else {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /** {code, msg, data}: data the newest version, null when the server knows none. */
    static class VersionReply {
        Version data;
    }

    static class Version {
        int versionCode;
        String versionName;
        String message;
        String url;
        /** 1: forced update */
        int force;
    }
}
