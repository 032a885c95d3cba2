/*
 * Empties cache folders by deleting each direct child through FileUtil.delete, leaving the folders
 * themselves in place.
 */
package com.obdera.base.core.util;

import android.content.Context;

import com.obdera.framework.app.AppContext;
import com.obdera.framework.common.util.FileUtil;

import java.io.File;

public class CacheUtil {

    /**
     * Empties the app's internal cache folder.
     */
    public static void clear(Context context) {
        clearDir(context.getCacheDir());
    }

    /**
     * Empties the app's external cache folder.
     */
    public static void clearAll() {
        // Uses the app-wide context, so the call does nothing until AppContext has one.
        Context context = AppContext.getContext();
        if (context != null) {
            clearDir(context.getExternalCacheDir());
        }
    }

    private static void clearDir(File dir) {
        // A null folder or a failed listing gives null children, and the loop is skipped.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtil.delete(child.getPath());
            }
        }
    }
}
