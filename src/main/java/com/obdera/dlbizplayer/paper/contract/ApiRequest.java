/*
 * Contract for one lecture-notes endpoint: base URL and path locate it, buildParams fills the
 * query map, parseResponse turns the reply into a map.
 */
package com.obdera.dlbizplayer.paper.contract;

import com.obdera.dlbizplayer.paper.PaperException;
import com.obdera.dlbizplayer.paper.entity.PaperRequestInfo;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * desc   : 讲义请求接口
 */
public interface ApiRequest {

    String getBaseUrl();

    WeakHashMap<String, Object> buildParams(PaperRequestInfo paperRequestInfo);

    Map<String, Object> parseResponse(String response) throws PaperException;

    String getPath();
}
