/*
 * Builds the download root from the "downloadpath" property. The external storage root, a
 * separator and the property value are joined into an absolute path.
 */
package com.obdera.dldownload.download.util;

import android.content.Context;
import android.os.Environment;

import com.obdera.base.common.util.PropertiesUtil;

import java.io.File;

/**
 * Download root: the folder named by the setting "downloadpath" under external storage.
 */
public class DownloadPathUtil {

    public static String getDefaultPath(Context context) {
        String path = PropertiesUtil.getInstance().getProperties().getProperty("downloadpath", "");
        // A missing key reads as the default "", so an unset and an empty property both give ""
        // and never the bare storage root.
        if (path.isEmpty()) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + path;
    }

    public static String getDownloadPath(Context context) {
        return getDefaultPath(context);
    }
}
