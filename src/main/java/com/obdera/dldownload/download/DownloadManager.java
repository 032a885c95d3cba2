package com.obdera.dldownload.download;

/**
 * The downloader's own settings as seen by the app's database: downloads go straight to the
 * server, never through a local proxy.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public boolean isProxyEnabled() {
        return false;
    }
}
