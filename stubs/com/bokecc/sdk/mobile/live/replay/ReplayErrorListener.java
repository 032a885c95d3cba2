// Stand-in for the video-cloud live SDK (com.bokecc.sdk.mobile.live), which no registry serves.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.ErrorCode;

public interface ReplayErrorListener {
    void onError(ErrorCode errorCode, String msg);
}
