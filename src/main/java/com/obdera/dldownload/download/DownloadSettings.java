package com.obdera.dldownload.download;

/**
 * Flags of the downloader: a custom download folder in use, plain URLs sent encrypted, downloads
 * on Wi-Fi only, and all downloads paused.
 */
public class DownloadSettings {

    private static final DownloadSettings INSTANCE = new DownloadSettings();

    private volatile boolean customPath;
    private volatile boolean urlEncrypted;
    private volatile boolean wifiOnly;
    private volatile boolean paused;

    public static DownloadSettings getInstance() {
        return INSTANCE;
    }

    public void setCustomPath(boolean customPath) {
        this.customPath = customPath;
    }

    public boolean isUrlEncrypted() {
        return urlEncrypted;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
