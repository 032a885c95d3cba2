package com.obdera.framework.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A Handler dispatching to a callback, with a worker for tasks that must run off the main thread.
 */
public class HandlerWrapper extends Handler {

    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    public HandlerWrapper(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    public HandlerWrapper(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    public Message createMessage() {
        return obtainMessage();
    }

    public boolean deliverMessage(Message message) {
        return sendMessage(message);
    }

    public void execute(Runnable task) {
        WORKER.execute(task);
    }
}
