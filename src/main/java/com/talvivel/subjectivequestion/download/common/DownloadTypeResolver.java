/*
 * Maps a file to a download type: 1 (VIDEO) when it is a DownloadEntry, otherwise 0, including for
 * null. Notifiers and listeners are chosen by this type.
 */
package com.talvivel.subjectivequestion.download.common;

import com.obdera.dldownload.download.DownloadEntry;
import com.obdera.download.model.BaseFile;

/**
 * <p>
 * 描述：类型识别
 */
public class DownloadTypeResolver {
    public static final int VIDEO = 1;

    public static int resolveType(BaseFile download) {
        if (download == null) {
            return 0;
        }

        // 视频类型
        if (download instanceof DownloadEntry) {
            return VIDEO;
        }
        return 0;
    }
}
