// Stand-in for the video-cloud live SDK (com.bokecc.sdk.mobile.live), which no registry serves.
package com.bokecc.sdk.mobile.live.Exception;

public enum ErrorCode {
    DOC_LOAD_FAILED
}
