/*
 * Wipes the app's local data after the user confirms, then relaunches the app.
 * showClearCacheDialog builds a confirm dialog. Confirming runs clearUserData, which deletes the
 * private data directory and an external-storage directory built from the "basepath" property,
 * then runs clearLocalCache. It then dismisses the dialog and posts restartAppRunnable one second
 * later. That runnable starts the app's launch intent and calls AppUtil.exit. The model is the
 * shared UserRepository instance.
 */
package com.talvivel.subjectivequestion.mine.presenter;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.View;

import com.obdera.base.common.log.LogUtil;
import com.obdera.framework.util.AppUtil;
import com.obdera.base.core.util.CacheUtil;
import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.framework.common.util.FileUtil;
import com.obdera.framework.util.AppUtil;
import com.obdera.base.common.util.SdCardUtil;
import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.widget.ConfirmDialog;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.mine.model.UserRepository;

public class AccountClearPresenter extends BasePresenter {


    // 重新启动应用并结束当前进程
    private Runnable restartAppRunnable = new Runnable() {

        @Override
        public void run() {

            // The launch intent is looked up from the package manager by this app's own package
            // name. FLAG_ACTIVITY_CLEAR_TOP means that if the launch activity already runs in the
            // task, the activities above it are finished.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(AppUtil.getPackageName(context));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.startActivity(intent);
            // AppUtil.exit is called only after startActivity has issued the relaunch request.
            AppUtil.exit(context);
        }
    };

    @Override
    public Model createModel() {
        return getMineModel();
    }

    public UserRepository getMineModel() {
        return UserRepository.getInstance();
    }

    public void showClearCacheDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.show();
        final ConfirmDialog.ViewHolder holder = dialog.getViewHolder();
        // The two-argument Html.fromHtml exists only from API 24. The check is "greater than M",
        // so API 24 and up take this branch and API 23 and below use the single-argument form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            holder.messageView.setText(Html.fromHtml(getString(R.string.personal_warn), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.messageView.setText(Html.fromHtml(getString(R.string.personal_warn)));
        }
        holder.confirmView.setText(getString(R.string.living_dialog_confirm));
        holder.cancelView.setText(getString(R.string.living_dialog_cancel));
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        holder.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is fixed: files are deleted, then caches are cleared (which also shows
                // the restart toast), then the dialog closes, and the restart runs 1000 ms later.
                clearUserData();
                clearLocalCache();
                dialog.dismiss();
                // A Handler created with no arguments binds to the current thread's looper. Click
                // listeners run on the main thread, so the runnable runs there too.
                final Handler _handler = new Handler();
                _handler.postDelayed(restartAppRunnable, 1000);
            }
        });
    }

    /**
     * Both deletions share one try block. If the first delete throws, the external directory is
     * not deleted and only the exception message is logged.
     */
    private void clearUserData() {
        try {
            FileUtil.delete("/data/data/" + context.getPackageName());
            LogUtil.info(tag, "删除私有目录数据库");
            // getDataDirPath returns null when external storage is not mounted, and that value is
            // passed to FileUtil.delete unchanged.
            FileUtil.delete(getDataDirPath());
            LogUtil.info(tag, "删除SD目录数据");
        } catch (Exception e) {
            LogUtil.error(tag, e.getMessage());
        }
    }

    /**
     * 清除本地缓存
     */
    public void clearLocalCache() {
        try {
            CacheUtil.clear(context);
            CacheUtil.clearAll();
            ToastUtil.show(context, "清除本地缓存成功，即将重启");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取SD卡上的数据目录
     *
     * @return 数据目录，SD卡不可用时为null
     */
    private String getDataDirPath() {
        // The result is the external storage root, then "/", then the "basepath" property. For
        // example, root /storage/emulated/0 and basepath X give /storage/emulated/0/X. If the
        // property is absent, getProperty returns null and string concatenation yields a path
        // ending in "/null".
        if (SdCardUtil.isMounted()) {
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            return rootPath + PropertiesUtil.getInstance().getProperties().getProperty("basepath");
        } else {
            return null;
        }
    }
}
