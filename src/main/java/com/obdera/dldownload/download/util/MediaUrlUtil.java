package com.obdera.dldownload.download.util;

import android.text.TextUtils;

import com.obdera.dldownload.download.DownloadEntry;

/**
 * Picks the URL to download for a media type: the zip archive when the course has one, else the
 * plain file; "hd" asks for the HD video.
 */
public class MediaUrlUtil {

    public static String getMediaUrl(DownloadEntry entry, int mediaType, String definition) {
        if (entry == null) {
            return "";
        }
        if (mediaType == 1) {
            return firstOf(entry.getZipAudioUrl(), entry.getAudioUrl());
        }
        if ("hd".equalsIgnoreCase(definition)) {
            return firstOf(entry.getZipVideoHDUrl(), entry.getVideoHDUrl(), entry.getZipVideoUrl(), entry.getVideoUrl());
        }
        return firstOf(entry.getZipVideoUrl(), entry.getVideoUrl());
    }

    private static String firstOf(String... urls) {
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return "";
    }
}
