/*
 * Online resolver whose source type 4 makes the base flow HEAD-check the URL before proxying.
 */
package com.obdera.dlbizplayer.playurl;

import com.obdera.dlplayer.domain.PlayerItem;

/**
 * 在线启动本地代理使用域名
 */

public class OnlineProxyDomainPlayUrl extends BaseOnlinePlayUrl {

    OnlineProxyDomainPlayUrl(PlayerItem playerItem) {
        super(playerItem);

        mPlayerItem.setSourceType(4);
    }

}
