package com.obdera.base.common.util;

import android.os.Environment;

import java.io.File;

public class SdCardUtil {

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when the volume of dir (or of its nearest existing parent) has at least the given
     * megabytes free.
     */
    public static boolean hasEnoughSpace(String dir, int megabytes) {
        File file = new File(dir);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file != null && file.getUsableSpace() >= megabytes * 1024L * 1024L;
    }
}
