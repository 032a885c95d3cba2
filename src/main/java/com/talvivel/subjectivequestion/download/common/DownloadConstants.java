/*
 * Constants shared by the download code: the log tag, which resolves to "DownloadManager", and the
 * storage read and write permissions.
 */
package com.talvivel.subjectivequestion.download.common;

import android.Manifest;

/**
 * <p>
 * 描述：下载配置常量
 */
public class DownloadConstants {
    public static final String TAG = DownloadManager.class.getSimpleName();

    /**
     * 权限
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
