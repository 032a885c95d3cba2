/*
 * Builds RequestParams for the live module. Each builder puts one named parameter in a map and
 * passes it, with its method code and path, to createRequest. createRequest fixes the second
 * argument to an empty string and the mode to 1.
 */
package com.talvivel.subjectivequestion.live.model.request;

import com.talvivel.subjectivequestion.common.request.RequestParams;

import java.util.WeakHashMap;

/**
 * 直播相关请求. 方法码 (LiveModel 据此选择返回类型): 0 直播间信息, 1 回放课节信息,
 * 2 回放上报, 3 批量回放上报, 4 最后播放位置. 请求模式均为 1 (优先网络).
 */
public class LiveRequestFactory {

    public static RequestParams createRequest(int method, String path, WeakHashMap<String, Object> params) {
        return new RequestParams(method, "", path, params, 1);
    }

    public static RequestParams getRoomInfo(String liveRoomID) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("liveRoomID", liveRoomID);
        return createRequest(0, "/mapi/live/getLiveRoomInfo", params);
    }

    public static RequestParams getReplayInfo(String backRoomID) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("backRoomID", backRoomID);
        return createRequest(1, "/mapi/live/getReplayRoomInfo", params);
    }

    /**
     * The history arrives as ready-made JSON text and goes into the map as one string value under
     * "history".
     */
    public static RequestParams saveNextBeginTime(String historyJson) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("history", historyJson);
        return createRequest(4, "/mapi/course/saveNextBeginTime", params);
    }
}
