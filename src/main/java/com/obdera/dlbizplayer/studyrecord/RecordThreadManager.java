/*
 * Relays boolean flags from any thread to one static RecordRefreshListener on a background thread
 * named record_thread. setListener and postFlag both go through the lazily created instance, whose
 * constructor starts a HandlerThread and binds a HandlerWrapper to its looper. postFlag sends
 * message 1001 carrying the Boolean, and dispatchMessage calls submitRecord on that thread only if
 * a listener is set at that moment.
 */
package com.obdera.dlbizplayer.studyrecord;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.obdera.framework.common.util.HandlerWrapper;
import com.obdera.base.common.log.LogUtil;

public class RecordThreadManager {
    public final String threadName = "record_thread";
    protected HandlerThread thread;
    protected HandlerWrapper handler;
    private static volatile RecordThreadManager instance;
    private static RecordRefreshListener listener;

    public RecordThreadManager() {
        startThread();
    }

    public static void setListener(RecordRefreshListener l) {
        // Called for its side effect, so the background thread is started when the listener is
        // registered.
        getInstance();
        listener = l;
    }

    /**
     * Double-checked locking on a volatile field: the unlocked check skips the lock after
     * creation, and the second check stops two racing callers from each starting a thread.
     */
    private static RecordThreadManager getInstance() {
        if (instance == null) {
            synchronized (RecordThreadManager.class) {
                if (instance == null) {
                    instance = new RecordThreadManager();
                }
            }
        }
        return instance;
    }

    public static void postFlag(boolean flag) {
        Message message = getInstance().handler.obtainMessage();
        message.what = 1001;
        message.obj = flag;
        getInstance().handler.sendMessage(message);
    }


    private void startThread() {
        thread = new HandlerThread(threadName, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new HandlerWrapper(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Exceptions from the listener are caught and logged here instead of propagating
                // out of the record_thread looper.
                try {
                    dispatchMessage(msg);
                } catch (Exception e) {
                    LogUtil.error("TrackerManager", e.getMessage());
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    private void dispatchMessage(Message message) {
        switch (message.what) {
            case 1001:
                // Any other what value, or a non-Boolean obj, is ignored.
                if (message.obj instanceof Boolean){
                    if (listener!=null)
                        listener.submitRecord((Boolean) message.obj);
                }
                break;
        }
    }
}
