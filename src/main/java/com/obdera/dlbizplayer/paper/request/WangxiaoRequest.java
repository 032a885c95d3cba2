/*
 * Builds the request for the wangxiao-format lecture-notes endpoint. The signature is a hash of a
 * fixed prefix plus the current time, sent together with the video id and path URL.
 */
package com.obdera.dlbizplayer.paper.request;

import com.obdera.framework.core.encode.HashUtil;
import com.obdera.framework.tool.util.DateUtil;
import com.obdera.dlbizplayer.paper.entity.PaperRequestInfo;
import com.obdera.dlbizplayer.paper.contract.ApiRequest;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * desc   : 讲义请求接口 网校接口请求格式
 */
public class WangxiaoRequest implements ApiRequest {


    @Override
    public WeakHashMap<String, Object> buildParams(PaperRequestInfo paperRequestInfo) {
        WeakHashMap<String, Object> data = new WeakHashMap<>();

        String sPtime = DateUtil.format(new Date());
        // The formatted time is hashed into pkey and sent unchanged as Ptime, so both must come
        // from this single DateUtil.format call.
        String pkey = HashUtil.hashString("YOUR_PKEY_SALT" + sPtime);

        data.put("pkey", pkey);
        data.put("Ptime", sPtime);
        // The video id goes under the key id here, not videoID as in the mapi format.
        data.put("id", paperRequestInfo.getVideoId());
        data.put("pathurl", paperRequestInfo.getPathUrl());

        return data;
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    @Override
    public Map<String, Object> parseResponse(String response) {
        return null;
    }

    @Override
    public String getPath() {
        return "/wangxiao/api/getKcjy.ashx";
    }

}
