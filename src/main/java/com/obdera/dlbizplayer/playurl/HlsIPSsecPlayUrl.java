/*
 * Resolves an HLS URL by asking a server for it. After the base check accepts the item's play URL,
 * fetchHlsResponse fails with code 6 without network. Otherwise it requests the HLS path for the
 * item through PlayUrlClientManager. resolveTargetUrl then writes the returned URL and two derived
 * variants onto the PlayerItem itself, and only after that emits the returned URL.
 */
package com.obdera.dlbizplayer.playurl;

import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.framework.app.AppContext;
import com.obdera.framework.common.util.NetUtil;
import com.obdera.base.common.util.StringUtil;
import com.obdera.base.common.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class HlsIPSsecPlayUrl extends BasePlayUrl {

    HlsIPSsecPlayUrl(PlayerItem playerItem) {
        super(playerItem);
    }

    /**
     * 获取视频播放地址
     */
    @Override
    public Observable<String> getPlayUrl() {
        return getRawPlayUrl()
                .flatMap(fetchHlsResponse())
                .flatMap(resolveTargetUrl());
    }

    /**
     * 获取数据
     *
     * @return 请求结果
     */
    private Function<String, ObservableSource<HlsResponseBean>> fetchHlsResponse() {
        return new Function<String, ObservableSource<HlsResponseBean>>() {
            @Override
            public ObservableSource<HlsResponseBean> apply(String url) throws Exception {
                if (!NetUtil.detectAvailable(AppContext.getContext())) {
                    return Observable.error(new PlayUrlException(6, "net not detectAvailable!"));
                }
                return PlayUrlClientManager.getInstance().getHlsVideoPath(mPlayerItem);
            }
        };
    }

    /**
     * 解析URL
     *
     * @return 对应的URL
     */
    private Function<HlsResponseBean, ObservableSource<String>> resolveTargetUrl() {
        return new Function<HlsResponseBean, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(HlsResponseBean hlsResponseBean) throws Exception {
                // A null response or a null item fails with code 1.
                if (hlsResponseBean == null || mPlayerItem == null) {
                    return Observable.error(new PlayUrlException(1,
                            "HlsIPSsecPlayUrl getTargetUrl: " +
                                    "hlsResponseBean == null || mPlayerItem == null"));
                } else {
                    mPlayerItem.setHlsUrl(hlsResponseBean.getUrl());
                    // The token URL combines the response URL and token. A null URL makes the
                    // replaceFirst below throw; the throw is caught and leaves the sec URL null.
                    mPlayerItem.setHlsTokenUrl(StringUtil.buildTokenUrl(
                            hlsResponseBean.getUrl(), hlsResponseBean.getToken()));
                    String secUrl = null;
                    try {
                        secUrl = hlsResponseBean.getUrl().replaceFirst("/ssec.", "/sec.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mPlayerItem.setHlsSecUrl(secUrl);
                    if (mPlayerItem != null) {
                        LogUtil.debug("HlsIPSsecPlayUrl", "getTargetUrl apply: mPlayerItem：" + mPlayerItem.toString());
                    }
                    return Observable.just(hlsResponseBean.getUrl());
                }
            }
        };
    }

    @Override
    public void release() {

    }
}
