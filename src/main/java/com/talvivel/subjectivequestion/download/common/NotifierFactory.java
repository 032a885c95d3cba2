/*
 * Builds a VideoNotifier for every type and never returns null. The class name passed in decides
 * which files it will post: Video's name for type 1, BaseFile's for any other, compared with the
 * file's exact runtime class.
 */
package com.talvivel.subjectivequestion.download.common;

import com.obdera.download.model.BaseFile;
import com.talvivel.subjectivequestion.study.model.entity.Video;

/**
 * <p>
 * 描述：通知器工厂
 */
public class NotifierFactory {
    /**
     * 创建通知器
     */
    public static DownloadStatusNotifier createNotifier(int type) {
        VideoNotifier notifier = null;
        switch (type) {
            case DownloadTypeResolver.VIDEO:
                notifier =
                        new VideoNotifier(type, Video.class.getName());
                break;
            default:
                notifier =
                        new VideoNotifier(type, BaseFile.class.getName());
        }
        return notifier;
    }
}
