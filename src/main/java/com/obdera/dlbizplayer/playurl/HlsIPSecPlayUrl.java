/*
 * Resolves an HLS play URL given by IP address. After the base step validates the item, getPlayUrl
 * fails with code 6 without network and otherwise emits the item's IPSec HLS URL, ignoring the
 * play URL emitted upstream.
 */
package com.obdera.dlbizplayer.playurl;

import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.framework.app.AppContext;
import com.obdera.framework.common.util.NetUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class HlsIPSecPlayUrl extends BasePlayUrl {

    HlsIPSecPlayUrl(PlayerItem playerItem) {
        super(playerItem);
    }

    /**
     * 校验入参以及PlayerItem
     *
     * @return 是否通过
     */
    @Override
    protected boolean checkParams(ObservableEmitter<String> e) {
        // Unlike the domain variant, only null is rejected here; an empty URL passes and is
        // emitted as it is.
        if (mPlayerItem == null || mPlayerItem.getHlsIpSecPlayUrl() == null) {
            e.onError(new PlayUrlException(1001,
                    "HlsIPSecPlayUrl checkParams: " +
                            "mPlayerItem == null || mPlayerItem.getHlsIpSecPlayUrl() == null"));
            return false;
        }
        return true;
    }

    /**
     * 获取视频播放地址
     */
    @Override
    public Observable<String> getPlayUrl() {
        return getRawPlayUrl().flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String url) throws Exception {
                if (!NetUtil.detectAvailable(AppContext.getContext())) {
                    return Observable.error(new PlayUrlException(6, "net not detectAvailable!"));
                }
                return Observable.just(mPlayerItem.getHlsIpSecPlayUrl());
            }
        });
    }

    /**
     * Nothing is held, so there is nothing to free.
     */
    @Override
    public void release() {

    }
}
