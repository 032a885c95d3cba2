package com.talvivel.subjectivequestion.download.common;

import com.obdera.download.model.DownloadTaskListener;
import com.talvivel.subjectivequestion.download.task.VideoDownloadListener;

/**
 * <p>
 * 描述：监听器工厂
 */
public class ListenerFactory {
    /**
     * 创建监听器
     */
    public static DownloadTaskListener createListener(int type) {
        // Only the video type gets a real listener; all other types get one that ignores every
        // task event and reports a finished task as done.
        switch (type) {
            case DownloadTypeResolver.VIDEO:
                return new VideoDownloadListener();
            default:
                return new NullDownloadListener();
        }
    }
}
