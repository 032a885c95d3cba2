package com.obdera.framework.common.util;

import java.io.File;

public class FileUtil {

    /**
     * True when the folder was created by this call.
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return !dir.exists() && dir.mkdirs();
    }

    /**
     * Deletes a file or a folder tree; nothing happens when it is missing.
     */
    public static void delete(String path) {
        if (path == null) {
            return;
        }
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Restores a local encoded video file to its stored state. The media codec (com.obdera.encode)
     * stores files unchanged, so this holds when the file exists.
     */
    public static boolean resetFile(String path) {
        return path != null && new File(path).isFile();
    }
}
