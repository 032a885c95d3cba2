/*
 * Chooses a play-url provider from the item's play-url type and returns its URL stream, subscribed
 * on the record executor and observed on the main thread. The factory holds one current provider
 * in a field. Each getPlayUrl call first releases the previous provider through resetPlayUrl, so
 * the factory never holds two providers. An unknown type yields a PlayUrlException with code 1001.
 */
package com.obdera.dlbizplayer.playurl;

import com.obdera.dlbizplayer.studyrecord.RecordExecutors;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.base.common.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class PlayUrlFactory {
    private BasePlayUrl urlProvider;

    private PlayUrlFactory() {

    }


    private static final class SingletonHolder {
        private static final PlayUrlFactory instance = new PlayUrlFactory();
    }

    public static PlayUrlFactory getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * 获取播放链接
     *
     * @param playerItem
     * @return 播放链接
     */
    public Observable<String> getPlayUrl(PlayerItem playerItem) {
        // playerItem must be non-null, because getName is called before any check.
        LogUtil.debug("PlayUrlFactory", "getPlayUrl: playerItem " + playerItem.getName());
        // Resetting first matters for the null check below. Without it, an unknown type would
        // leave the previous provider in place and reuse it.
        resetPlayUrl();
        switch (playerItem.getPlayUrlType()) {
            case 1:
                urlProvider = new HlsIPSsecPlayUrl(playerItem);
                break;
            case 2:
                urlProvider = new HlsDomainPlayUrl(playerItem);
                break;
            case 3:
                urlProvider = new HlsIPSecPlayUrl(playerItem);
                break;
            case 4:
                urlProvider = new OnlineProxyDomainPlayUrl(playerItem);
                break;
            case 5:
                urlProvider = new OnlineProxyIPPlayUrl(playerItem);
                break;
            case 6:
                urlProvider = new LocalProxyPlayUrl(playerItem);
                break;
            case 7:
                urlProvider = new LocalEncodePlayUrl(playerItem);
                break;
            default:
                break;
        }
        if (urlProvider == null) {
            // 无匹配到播放类型
            LogUtil.error("PlayUrlFactory", "getPlayUlr: 目标PlayUrl类型不存在");
            return Observable.error(new PlayUrlException(1001, "target playUrl not there"));
        }
        return urlProvider.getPlayUrl().subscribeOn(Schedulers.from(RecordExecutors.executor))
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 重置PlayUrl提供者
     * 包括一些相关信息的重置
     */
    public void resetPlayUrl() {
        // Does nothing when no provider is held. Afterwards the field stays null until the next
        // getPlayUrl call.
        if (urlProvider != null) {
            urlProvider.release();
            urlProvider = null;
        }
    }
}
