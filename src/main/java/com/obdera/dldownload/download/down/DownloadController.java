/*
 * start queues one Job per DownloadIndex on a single worker thread, and the jobs map keeps at most
 * one live job per index. pause and delete only flag that job: one not yet begun reports at once,
 * and a running one leaves its read loop. Job.stop and Job.begin share the job's lock, so a stop
 * either lands before the job starts or is seen by its loop. Each job removes itself in finish,
 * and the one that leaves the map empty broadcasts cmd 100.
 */
package com.obdera.dldownload.download.down;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obdera.download.model.BaseFile;
import com.obdera.download.model.DownloadIndex;
import com.obdera.framework.app.AppContext;
import com.obdera.framework.app.config.UrlConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The downloader: fetches each queued file over HTTP, one at a time, into
 * {@code new File(getDownloadPath(), getFileName())}, resuming a partial file with a Range request,
 * and reports through the local broadcast "com.obdera.notify.downloadUpdate": cmd 5 progress,
 * 8 finished, 4 paused or deleted, -1 error (errorType), 100 queue empty.
 */
public class DownloadController {

    public static final String ACTION = "com.obdera.notify.downloadUpdate";

    /**
     * errorType values for cmd -1: ERROR_START for an empty URL or file name, ERROR_PATH for a
     * folder that can't be made, ERROR_IP for an unknown host or refused connection, ERROR_TIMEOUT
     * for a socket timeout, ERROR_DOWNLOAD for a bad HTTP status or any other failure.
     */
    private static final int ERROR_START = 1000;
    private static final int ERROR_IP = 1003;
    private static final int ERROR_TIMEOUT = 1004;
    private static final int ERROR_DOWNLOAD = 1005;
    private static final int ERROR_PATH = 1008;

    /**
     * A progress broadcast goes out when the whole percent changes or 512 KiB have arrived since
     * the last one. With size unknown, percent stays 0, so only this byte step fires.
     */
    private static final long PROGRESS_STEP = 512 * 1024;

    private static final DownloadController INSTANCE = new DownloadController();

    /**
     * One thread, so downloads run strictly one after another in start order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ConcurrentHashMap<DownloadIndex, Job> jobs = new ConcurrentHashMap<>();

    public static DownloadController getInstance() {
        return INSTANCE;
    }

    public void start(BaseFile file, Intent intent) {
        if (file == null || file.getDownloadIndex() == null) {
            return;
        }
        // A job already stopped but not yet out of its loop does not block a restart; the new job
        // takes its map slot and runs after the old one.
        Job queued = jobs.get(file.getDownloadIndex());
        if (queued != null && !queued.stopped) {
            return;
        }
        Job job = new Job(file);
        jobs.put(file.getDownloadIndex(), job);
        executor.execute(job);
    }

    /**
     * Stops the transfer and keeps the partial file.
     */
    public void pause(BaseFile file) {
        stop(file, false);
    }

    /**
     * Stops the transfer and removes the partial file.
     */
    public void delete(BaseFile file) {
        stop(file, true);
    }

    private void stop(BaseFile file, boolean delete) {
        if (file == null || file.getDownloadIndex() == null) {
            return;
        }
        Job job = jobs.get(file.getDownloadIndex());
        if (job != null) {
            job.stop(delete);
        }
    }

    private final class Job implements Runnable {
        private final BaseFile file;
        /**
         * stopped and delete are written under the lock but read unlocked by the read loop and by
         * start, hence volatile; running is touched only inside synchronized methods.
         */
        private volatile boolean stopped;
        private volatile boolean delete;
        private boolean running;

        Job(BaseFile file) {
            this.file = file;
        }

        /**
         * A job still waiting in the queue is reported at once; a running one when its loop
         * sees the flag.
         */
        synchronized void stop(boolean delete) {
            if (stopped) {
                return;
            }
            this.stopped = true;
            this.delete = delete;
            // running false means run has not passed begin, so nothing else will report this job;
            // the partial file is removed here and the file's stored sizes are broadcast.
            if (!running) {
                if (delete && !TextUtils.isEmpty(file.getFileName())) {
                    new File(file.getDownloadPath() == null ? "" : file.getDownloadPath(), file.getFileName()).delete();
                }
                finish();
                send(4, file.getDownloadIndex(), file.getDownloadSize(), file.getFileSize(), file.getPercent(), null);
            }
        }

        private synchronized boolean begin() {
            if (stopped) {
                return false;
            }
            running = true;
            return true;
        }

        @Override
        public void run() {
            // A job stopped while queued was already removed and reported by stop, so it returns
            // without calling finish again.
            if (!begin()) {
                return;
            }
            DownloadIndex index = file.getDownloadIndex();
            try {
                download(index);
            } finally {
                finish();
            }
        }

        private void finish() {
            // Two-argument remove drops the entry only while it still maps to this job, so an old
            // job finishing late cannot remove a newer job for the same index.
            jobs.remove(file.getDownloadIndex(), this);
            if (jobs.isEmpty()) {
                send(100, null, 0, 0, 0, null);
            }
        }

        private void download(DownloadIndex index) {
            if (TextUtils.isEmpty(file.getDownloadUrl()) || TextUtils.isEmpty(file.getFileName())) {
                send(-1, index, 0, 0, 0, ERROR_START);
                return;
            }
            File dir = new File(file.getDownloadPath() == null ? "" : file.getDownloadPath());
            if (!dir.isDirectory() && !dir.mkdirs()) {
                send(-1, index, 0, 0, 0, ERROR_PATH);
                return;
            }
            File target = new File(dir, file.getFileName());
            // Bytes already on disk become the resume offset; a missing file starts at 0.
            long done = target.isFile() ? target.length() : 0;
            HttpURLConnection connection = null;
            try {
                // The URL goes through the same host mapping NetClient.url applies.
                connection = (HttpURLConnection) new URL(UrlConfig.mapHost(file.getDownloadUrl())).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                // 416 on a resumed request is treated as the file on disk already being complete,
                // reported as finished with done as both sizes.
                if (code == 416 && done > 0) {
                    send(8, index, done, done, 100, null);
                    return;
                }
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    send(-1, index, done, 0, 0, ERROR_DOWNLOAD);
                    return;
                }
                // A 200 reply to a Range request carries the whole body, so the file is truncated
                // and the count restarts; for example, with 3 MB on disk and the Range ignored,
                // done drops to 0. A 206 reply appends.
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    done = 0;
                }
                long length = connection.getContentLengthLong();
                // A 206 length covers only the remainder, so the total is done plus it: 3,000,000
                // on disk plus a length of 7,000,000 gives 10,000,000. A negative length marks the
                // size unknown (-1).
                long size = length < 0 ? -1 : done + length;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(target, append)) {
                    byte[] buffer = new byte[16 * 1024];
                    long reported = done;
                    int lastPercent = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // The flag is checked after each read, so the chunk read when the stop
                        // arrives is dropped, not written.
                        if (stopped) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = percent(done, size);
                        if (percent != lastPercent || done - reported >= PROGRESS_STEP) {
                            lastPercent = percent;
                            reported = done;
                            // Math.max keeps the reported total from falling below the bytes
                            // received when size is -1 or the server sends more than it announced.
                            send(5, index, done, Math.max(size, done), percent, null);
                        }
                    }
                }
                if (stopped) {
                    // The streams are already closed by try-with-resources, so the file can be
                    // deleted.
                    if (delete) {
                        target.delete();
                    }
                    send(4, index, done, Math.max(size, done), percent(done, size), null);
                    return;
                }
                // At the normal end of stream, the byte count is reported as the total even if
                // Content-Length differed.
                send(8, index, done, done, 100, null);
            } catch (SocketTimeoutException e) {
                send(-1, index, done, 0, 0, ERROR_TIMEOUT);
            } catch (UnknownHostException | ConnectException e) {
                send(-1, index, done, 0, 0, ERROR_IP);
            } catch (IOException | RuntimeException e) {
                send(-1, index, done, 0, 0, ERROR_DOWNLOAD);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Whole percent, rounded down; 0 when size is 0 or -1. For example, 2,500,000 of 10,000,000
     * gives 25.
     */
    private static int percent(long done, long size) {
        return size > 0 ? (int) (done * 100 / size) : 0;
    }

    private static void send(int cmd, DownloadIndex index, long downloadSize, long size, int percent, Integer errorType) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("cmd", cmd);
        // index and errorType are put in the intent only when given; cmd 100 carries neither.
        if (index != null) {
            intent.putExtra("downloadIndex", index);
        }
        intent.putExtra("downloadSize", downloadSize);
        intent.putExtra("size", size);
        intent.putExtra("percent", percent);
        if (errorType != null) {
            intent.putExtra("errorType", errorType);
        }
        // The download service registers its receiver when it is created, which may come after a
        // job has started: off the main thread an update waits up to 5 s for a receiver.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AppContext.getContext());
        // sendBroadcast returns false when no receiver matches. cmd 100 and any call on the main
        // thread get a single try, since sleeping there would stall that thread; other calls get
        // 50 tries, 100 ms apart.
        int tries = cmd == 100 || Looper.myLooper() == Looper.getMainLooper() ? 1 : 50;
        while (!manager.sendBroadcast(intent) && --tries > 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the retries and drops this update; the thread's interrupt flag
                // stays cleared.
                return;
            }
        }
    }
}
