/*
 * Turns notify calls into EventBus events on a dedicated handler thread. Each notify method puts a
 * message with a status code on that thread: 4 for paused, 5 for progress, 8 for complete, and -1
 * for error with the error type in arg1. dispatchMessage routes each message to a post method,
 * which drops null files, files whose exact class name differs from className, and files without
 * an index. Remaining files are posted as DownloadEvents tagged with the type. The listener from
 * ListenerFactory is consulted on progress, error and completion.
 */
package com.talvivel.subjectivequestion.download.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.obdera.framework.common.util.HandlerWrapper;
import com.obdera.base.common.log.LogUtil;
import com.obdera.download.model.BaseFile;
import com.obdera.download.model.DownloadTaskListener;
import com.obdera.download.model.UnzipCheckCallback;

import org.simple.eventbus.EventBus;

/**
 * <p>
 * 描述：下载状态通知类
 */
public class VideoNotifier implements DownloadStatusNotifier {
    /**
     * ListenerFactory picks it by type; its onTaskFinished decides whether a completion ends as
     * event 8 or as an error with type 1006.
     */
    public DownloadTaskListener listener;
    private String className;
    private String eventTag;
    private HandlerThread thread;
    private HandlerWrapper handler;

    public VideoNotifier(int type, String className) {
        this.listener = ListenerFactory.createListener(type);
        this.className = className;
        // Subscribers must use this tag, for example "1" for video, to receive this notifier's
        // events.
        this.eventTag = String.valueOf(type);
        // Each notifier starts its own thread and nothing here quits it; because the router caches
        // notifiers, one thread exists per type.
        this.thread = new HandlerThread("video_notify_thread");
        thread.start();
        handler = new HandlerWrapper(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dispatchMessage(msg);
                return false;
            }
        });
    }

    // 按消息码在通知线程中分发
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 4:
                postPaused(msg.obj);
                break;
            case 8:
                postComplete(msg.obj);
                break;
            case 5:
                postProgress(msg.obj);
                break;
            case 0:
                postStarted(msg.obj);
                break;
            case -1:
                postError(msg.obj, msg.arg1);
                break;
        }
    }

    private void postPaused(Object downloadObj) {
        if (downloadObj == null
                || !downloadObj.getClass().getName().equals(className)) {
            return;
        }
        BaseFile baseFile = (BaseFile) downloadObj;
        if (baseFile.getDownloadIndex() == null) {
            return;
        }

        // eventbus事件通知
        EventBus.getDefault().post(new DownloadEvent(baseFile, 4), eventTag);
    }

    private void postStarted(Object downloadObj) {
        if (downloadObj == null
                || !downloadObj.getClass().getName().equals(className)) {
            return;
        }
        BaseFile baseFile = (BaseFile) downloadObj;
        if (baseFile.getDownloadIndex() == null) {
            return;
        }

        // eventbus事件通知
        EventBus.getDefault().post(new DownloadEvent(baseFile, 0), eventTag);
    }

    private void postError(Object downloadObj, int errorType) {
        if (downloadObj == null
                || !downloadObj.getClass().getName().equals(className)) {
            return;
        }
        BaseFile baseFile = (BaseFile) downloadObj;
        if (baseFile.getDownloadIndex() == null) {
            return;
        }
        // Error and progress both call onTaskAdded before posting, so the listener sees the file
        // on every progress report and on failure.
        listener.onTaskAdded(baseFile);

        // eventbus事件通知
        EventBus.getDefault().post(new DownloadEvent(baseFile, -1, errorType), eventTag);
    }

    private void postComplete(Object downloadObj) {
        if (downloadObj == null
                || !downloadObj.getClass().getName().equals(className)) {
            return;
        }
        final BaseFile baseFile = (BaseFile) downloadObj;
        if (baseFile.getDownloadIndex() == null) {
            return;
        }


        // Event 6 goes out first. The final event follows from the callback: 8 on success, after
        // the listener's onTaskRemoved, or -1 with extra 1006 on failure. NullDownloadListener
        // calls onSuccess at once, so for non-video types 6 and 8 are posted back to back on this
        // thread.
        EventBus.getDefault().post(new DownloadEvent(baseFile, 6), eventTag);
        listener.onTaskFinished(baseFile, new UnzipCheckCallback() {
            @Override
            public void onSuccess() {
                LogUtil.info("BaseNotify", "文件解压校验成功作为下载成功");
                listener.onTaskRemoved(baseFile);
                EventBus.getDefault().post(new DownloadEvent(baseFile, 8), eventTag);
            }

            @Override
            public void onFailure(String error, String message) {
                LogUtil.info("BaseNotify", "文件解压校验失败作为下载失败" + message);
                EventBus.getDefault().post(new DownloadEvent(baseFile, -1,
                        1006), eventTag);
            }
        });
    }

    private void postProgress(Object downloadObj) {
        if (downloadObj == null
                || !downloadObj.getClass().getName().equals(className)) {
            return;
        }
        BaseFile baseFile = (BaseFile) downloadObj;
        if (baseFile.getDownloadIndex() == null) {
            return;
        }
        listener.onTaskAdded(baseFile);

        // eventbus事件通知
        EventBus.getDefault().post(new DownloadEvent(baseFile, 5), eventTag);
    }

    private void sendMessage(BaseFile downloadObj, int what) {
        enqueue(downloadObj, what, 0);
    }

    private void enqueue(BaseFile downloadObj, int what, int arg1) {
        // Null files are dropped for every code except 0; arg1 carries the error type for -1 and
        // is 0 for the other codes.
        if (downloadObj == null && what != 0) {
            return;
        }
        final Message msg = handler.createMessage();
        msg.what = what;
        msg.obj = downloadObj;
        msg.arg1 = arg1;
        handler.deliverMessage(msg);
    }

    /**
     * 暂停任务
     *
     * @param downloadObj
     */
    @Override
    public void notifyPaused(BaseFile downloadObj) {
        sendMessage(downloadObj, 4);
    }

    /**
     * 错误
     *
     * @param downloadObj
     */
    @Override
    public void notifyError(BaseFile downloadObj, int errorType) {
        enqueue(downloadObj, -1, errorType);
    }

    /**
     * 下载中
     *
     * @param downloadObj
     */
    @Override
    public void notifyProgress(BaseFile downloadObj) {
        sendMessage(downloadObj, 5);
    }

    /**
     * 下载完成
     *
     * @param downloadObj
     */
    @Override
    public void notifyComplete(BaseFile downloadObj) {
        sendMessage(downloadObj, 8);
    }
}
