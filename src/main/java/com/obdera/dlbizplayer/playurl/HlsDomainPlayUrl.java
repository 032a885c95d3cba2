/*
 * Resolves an HLS play URL given by domain name. The base step runs this class's checkParams,
 * which requires a non-empty HLS domain URL. buildDomainFlow then discards the emitted play URL,
 * fails with code 6 without network, and otherwise emits the domain URL stored on the item. It
 * holds no resources, so release does nothing.
 */
package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.framework.app.AppContext;
import com.obdera.framework.common.util.NetUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class HlsDomainPlayUrl extends BasePlayUrl {

    HlsDomainPlayUrl(PlayerItem playerItem) {
        super(playerItem);
    }

    /**
     * 获取视频播放地址
     */
    @Override
    public Observable<String> getPlayUrl() {
        return getRawPlayUrl().flatMap(buildDomainFlow());
    }

    /**
     * 校验入参以及PlayerItem
     *
     * @return 是否通过
     */
    @Override
    protected boolean checkParams(ObservableEmitter<String> e) {
        if (mPlayerItem == null || TextUtils.isEmpty(mPlayerItem.getHlsDomainPlayUrl())) {
            // The error is signalled only while a subscriber is still attached; false is returned
            // either way, so the base step stops.
            if (!e.isDisposed()) {
                e.onError(new PlayUrlException(1001,
                        "HlsDomainPlayUrl checkParams: " +
                                "mPlayerItem == null || TextUtils." +
                                "isEmpty(mPlayerItem.getHlsDomainPlayUrl())"));
            }
            return false;
        }
        return true;
    }

    /**
     * 构建域名播放器
     *
     * @return 域名播放URL
     */
    private Function<String, ObservableSource<String>> buildDomainFlow() {
        return new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String url) throws Exception {
                if (!NetUtil.detectAvailable(AppContext.getContext())) {
                    return Observable.error(new PlayUrlException(6, "net not detectAvailable!"));
                }
                // The upstream url argument is ignored here.
                return Observable.just(mPlayerItem.getHlsDomainPlayUrl());
            }
        };
    }

    @Override
    public void release() {

    }
}
