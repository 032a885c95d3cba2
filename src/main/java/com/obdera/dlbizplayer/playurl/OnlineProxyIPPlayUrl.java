/*
 * Online resolver that replaces the host of the item's video URL with a server-supplied IP.
 * Through source type 5, it sends the result straight to the local proxy without a HEAD check. The
 * base getPlayUrl calls this class's getRawPlayUrl override, so the IP-based URL is the one stored
 * as the online play URL.
 */
package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.base.common.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class OnlineProxyIPPlayUrl extends BaseOnlinePlayUrl {
    OnlineProxyIPPlayUrl(PlayerItem playerItem) {
        super(playerItem);
        mPlayerItem.setSourceType(5);
    }


    @Override
    protected Observable<String> getPlayUrl() {
        return super.getPlayUrl();
    }

    @Override
    protected Observable<String> getRawPlayUrl() {
        return super.getRawPlayUrl()
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String rawPlayUrl) throws Exception {
                        // The base step's play URL only gates the flow; the URL built below comes
                        // from getVideoUrl.
                        return PlayUrlClientManager.getInstance().getPlayUrlServerIp()
                                .flatMap(new Function<String, ObservableSource<String>>() {
                                    @Override
                                    public ObservableSource<String> apply(String rawIp) throws Exception {
                                        String[] ipArray = rawIp.split("#");
                                        if (ipArray.length == 1) {
                                            return Observable.error(
                                                    new PlayUrlException(1010,
                                                            "OnlineProxyIPPlayUrl " +
                                                                    " handleObservable : getPlayUrlIP illegal response"));
                                        }
                                        String playUrl = mPlayerItem.getVideoUrl();
                                        if (TextUtils.isEmpty(StringUtil.getHost(playUrl))) {
                                            playUrl = OnlineProxyEncodeHelp.getOnlineMobileUrl(playUrl, null);
                                        }
                                        // String.replace changes every occurrence of the host
                                        // text, not just the first.
                                        String newUrl = playUrl.replace(
                                                StringUtil.getHost(playUrl), ipArray[0]);
                                        return Observable.just(newUrl);
                                    }
                                });
                    }
                });
    }
}
