/*
 * Resolves an online play URL and routes it through the shared local proxy. After the base check
 * emits the item's play URL, getPlayUrl fails with code 6 when no network is detected. Otherwise
 * it records the URL on the item and picks the proxy path from the source type that the subclass
 * constructors set.
 */
package com.obdera.dlbizplayer.playurl;

import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.framework.app.AppContext;
import com.obdera.framework.common.util.NetUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 在线启动本地代理
 */

abstract class BaseOnlinePlayUrl extends BasePlayUrl {

    BaseOnlinePlayUrl(PlayerItem playerItem) {
        super(playerItem);
    }

    @Override
    protected Observable<String> getPlayUrl() {
        return getRawPlayUrl().flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String url) throws Exception {
                if (!NetUtil.detectAvailable(AppContext.getContext())) {
                    return Observable.error(new PlayUrlException(6, "net not detectAvailable!"));
                }
                mPlayerItem.setOnlinePlayUrl(url);
                int proxyType = mPlayerItem.getSourceType();
                // Type 4 checks the URL with a HEAD request before starting the proxy, type 5
                // starts the proxy directly, and any other type fails with 1003.
                switch (proxyType) {
                    case 4:
                        return OnlineProxyEncodeHelp.getInstance().getProxyUrl(url);
                    case 5:
                        return OnlineProxyEncodeHelp.getInstance().getProxyUrlDirect(url);
                    default:
                        return Observable.error(new PlayUrlException(1003,
                                "BaseOnlineProxyPlayUrl getPlayUrl: unknown SourceType->"
                                        + mPlayerItem.getSourceType()));
                }
            }
        });
    }

    @Override
    public void release() {
        // Stops the singleton proxy, which every instance of this class shares.
        OnlineProxyEncodeHelp.getInstance().release();
    }
}
