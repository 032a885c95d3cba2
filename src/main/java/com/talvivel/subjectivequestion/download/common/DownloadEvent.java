/*
 * Event posted on EventBus by VideoNotifier, holding the file, a status code in what, and an error
 * type in extra; the two-argument constructor leaves extra at 0.
 */
package com.talvivel.subjectivequestion.download.common;

import com.obdera.download.model.BaseFile;

/**
 * <p>
 * 描述：eventbus事件通知
 */
public class DownloadEvent {
    public BaseFile download;
    public int what;
    public int extra;

    public DownloadEvent(BaseFile download, int what) {
        this(download, what, 0);
    }

    public DownloadEvent(BaseFile download, int what, int extra) {
        this.download = download;
        this.extra = extra;
        this.what = what;
    }
}
