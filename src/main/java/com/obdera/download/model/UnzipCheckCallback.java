package com.obdera.download.model;

/**
 * Result of the check run on a finished download.
 */
public interface UnzipCheckCallback {

    void onSuccess();

    void onFailure(String error, String message);
}
