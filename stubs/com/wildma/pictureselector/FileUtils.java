// Stand-in for PictureSelector (com.wildma.pictureselector, not served by any registry): the folder
// of the pictures the picker hands back.
package com.wildma.pictureselector;

import android.content.Context;

import java.io.File;

public class FileUtils {

    static File cacheImageDir(Context context) {
        File dir = new File(context.getCacheDir(), "pictureselector");
        dir.mkdirs();
        return dir;
    }

    /** Deletes every picture the picker has handed back. */
    public static void deleteAllCacheImage(Context context) {
        File[] files = cacheImageDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
