/*
 * Business exception carrying a numeric code, here used for play-url failures such as 1, 1001 and
 * 1010.
 */
package com.obdera.dlbizplayer.playurl;

import com.obdera.dlbizplayer.BaseBizException;

public class PlayUrlException extends BaseBizException {
    public PlayUrlException(int code, String msg) {
        super(code, msg);
    }
}
