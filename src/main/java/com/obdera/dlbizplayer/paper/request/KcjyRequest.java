/*
 * Builds the signed request for the mapi-format lecture-notes endpoint. The base URL comes from
 * UrlConfig and the path is fixed. buildParams stamps the current time, app version and a
 * hash-based pkey onto the video and course identifiers. Parsing is passed straight to
 * PaperUtils.parseResponse.
 */
package com.obdera.dlbizplayer.paper.request;

import com.obdera.framework.app.AppContext;
import com.obdera.framework.app.config.UrlConfig;
import com.obdera.framework.app.BaseBizServerInfo;
import com.obdera.framework.app.AppKeys;
import com.obdera.framework.core.encode.HashUtil;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.tool.util.DateUtil;
import com.obdera.dlbizplayer.paper.PaperException;
import com.obdera.dlbizplayer.paper.PaperUtils;
import com.obdera.dlbizplayer.paper.entity.PaperRequestInfo;
import com.obdera.dlbizplayer.paper.contract.ApiRequest;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * desc   : 讲义请求接口 mapi 接口格式
 */
public class KcjyRequest implements ApiRequest {

    @Override
    public String getBaseUrl() {
        return UrlConfig.getBaseUrl();
    }

    @Override
    public WeakHashMap<String, Object> buildParams(PaperRequestInfo paperRequestInfo) {
        WeakHashMap<String, Object> data = new WeakHashMap<>();

        String time = DateUtil.format(new Date());
        String version = AppUtil.getVersionName(AppContext.getContext());
        // A fixed platform marker that is both hashed into pkey and sent as a parameter, so the
        // two uses must change together.
        String platformSource = "1";
        String signKey = BaseBizServerInfo.getInstance().getSignKey();
        // pkey hashes videoId, pathUrl, platformSource, time, version, the server sign key and the
        // app salt, joined without separators in this fixed order. The same time and version
        // strings are put into the map below, so they must not be recomputed between hashing and
        // sending.
        String pkey_str = paperRequestInfo.getVideoId() + paperRequestInfo.getPathUrl() + platformSource + time +
                version + signKey + AppKeys.getSignSalt();
        String pkey = HashUtil.hash(pkey_str);

        data.put("cwareID", paperRequestInfo.getCwareId());
        data.put("ltime", BaseBizServerInfo.getInstance().getLongTime());
        data.put("pkey", pkey);
        data.put("platformSource", platformSource);
        data.put("time", time);
        data.put("version", version);
        data.put("videoID", paperRequestInfo.getVideoId());
        data.put("pathurl", paperRequestInfo.getPathUrl());

        return data;
    }

    @Override
    public Map<String, Object> parseResponse(String response) throws PaperException {
        return PaperUtils.parseResponse(response);
    }

    @Override
    public String getPath() {
        return "/mapi/versionm/aspware/getKcjy";
    }
}
