package com.obdera.download.model;

import java.io.Serializable;

/**
 * One download: where it comes from (downloadUrl), the folder it goes to (downloadPath) and the
 * file name in it, its state and sizes.
 */
public class BaseFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private DownloadIndex downloadIndex;
    private int downloadStatus;
    private long downloadSize;
    private long fileSize;
    private int percent;
    private String downloadPath;
    private String fileName;
    private String downloadUrl;
    private String displayName;

    public DownloadIndex getDownloadIndex() {
        return downloadIndex;
    }

    public void setDownloadIndex(DownloadIndex downloadIndex) {
        this.downloadIndex = downloadIndex;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "BaseFile{index=" + downloadIndex + ", status=" + downloadStatus + ", "
                + downloadSize + "/" + fileSize + ", path='" + downloadPath + "', file='"
                + fileName + "', name='" + displayName + "'}";
    }
}
