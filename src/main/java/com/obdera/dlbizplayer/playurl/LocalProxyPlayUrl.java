/*
 * Prepares a downloaded videofile.mp4 for offline playback by transforming it in place with the
 * Encode library. getRawPlayUrl extends the base local lookup, which also sets filePath, with a
 * reset step and a start step, so getPlayUrl runs all three in order. release applies
 * Encode.Encodefile4self to the mp4 when Encode.isEncode returns 0, and the reset step reuses
 * release.
 */
package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.encode.Encode;
import com.obdera.base.common.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;

/**
 * 离线启动本地代理
 */

public class LocalProxyPlayUrl extends BaseLocalPlayUrl {

    LocalProxyPlayUrl(PlayerItem playerItem) {
        super(playerItem);
    }

    @Override
    protected Observable<String> getRawPlayUrl() {
        return super.getRawPlayUrl()
                .flatMap(buildProxyReset())
                .flatMap(buildProxyStarter());
    }

    private Function<String, ObservableSource<String>> buildProxyStarter() {
        return new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String filePath) throws Exception {
                // The Decodefile return code is only logged; the path is emitted whatever the code
                // is.
                int ret = com.obdera.encode.Encode.Decodefile(filePath, mPlayerItem.getAndroidId());
                LogUtil.debug("LocalProxyPlayUrl", "startProxy apply: ret-->" + ret);
                return Observable.just(filePath);
            }
        };
    }


    private Function<String, ObservableSource<String>> buildProxyReset() {
        return new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String filePathStr) throws Exception {
                // An empty Android ID fails with 1001 before any file is touched.
                if (TextUtils.isEmpty(mPlayerItem.getAndroidId())) {
                    return Observable.error(new PlayUrlException(1001,
                            "LocalProxyPlayUrl resetProxy : androidId error"));
                }
                // This test and the next read the filePath field set by the lookup step, not the
                // argument. The second test fails with 1009 if release did not change the outcome.
                if (!isUnencodedFile(filePath)) {
                    //重置
                    release();
                }
                if (!isUnencodedFile(filePath)) {
                    return Observable.error(new PlayUrlException(1009,
                            "LocalProxyPlayUrl resetProxy : target file is not proxy file"));
                }
                // The emitted path gets the same conditional Encodefile4self call as in release.
                int isNotEncode = Encode.isEncode(filePathStr);
                if (isNotEncode == 0) {
                    LogUtil.debug("LocalProxyPlayUrl", "apply:" +
                            " Encode.Encodefile4self -- " +
                            Encode.Encodefile4self(filePathStr, mPlayerItem.getAndroidId()));
                }
                return Observable.just(filePathStr);
            }
        };
    }

    @Override
    public void release() {
        try {
            // Errors are caught and logged, so release does not throw; the Encodefile4self result
            // only goes to the log.
            if (mPlayerItem != null && mPlayerItem.getDownloadPath() != null) {
                String filePathStr = mPlayerItem.getDownloadPath() + File.separator + "videofile.mp4";
                int isNotEncode = Encode.isEncode(filePathStr);
                if (isNotEncode == 0) {
                    LogUtil.debug("LocalProxyPlayUrl", "apply:" +
                            " Encode.Encodefile4self -- " +
                            Encode.Encodefile4self(filePathStr, mPlayerItem.getAndroidId()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("LocalProxyPlayUrl", "release: " + e.toString());
        }
    }
}
