/*
 * Builds two POST requests on NetClient with an empty base URL and fixed paths, then maps the raw
 * string response. The study-record upload becomes a ResponseBean through Gson, and the
 * play-record save becomes true when code is 1. No scheduler is set here, so callers choose the
 * threads they subscribe and observe on.
 */
package com.obdera.dlbizplayer.studyrecord;

import com.google.gson.Gson;
import com.obdera.dlbizplayer.studyrecord.entity.PlayRecordKeyItem;
import com.obdera.dlbizplayer.studyrecord.entity.RecordKeyItem;
import com.obdera.dlbizplayer.studyrecord.entity.ResponseBean;
import com.obdera.dlnet.NetClient;

import org.json.JSONObject;

import java.util.WeakHashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 学习记录、播放记录的上传请求（应用的默认接口地址）
 */
public class RecordClientManager {

    private static final RecordClientManager INSTANCE = new RecordClientManager();

    public static RecordClientManager getInstance() {
        return INSTANCE;
    }

    /**
     * The private constructor leaves getInstance as the only way to get an instance.
     */
    private RecordClientManager() {
    }

    /**
     * 上传一条学习记录，应答 code 1 为已接收
     */
    public Observable<ResponseBean> uploadStudyRecord(RecordKeyItem item, String type) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        // Keys go out as-is as request parameters; for example, the item's cwareId is sent as
        // cwareID.
        params.put("guid", item.getGuid());
        params.put("uid", item.getUid());
        params.put("cwareID", item.getCwareId());
        params.put("videoID", item.getVideoId());
        params.put("time", item.getTime());
        params.put("recordJson", item.getRecordJson());
        params.put("type", type);
        return NetClient.getInstance()
                .baseUrl("")
                .path("/mapi/versionm/studyrecord/uploadStudyRecord")
                .params(params)
                .post()
                .build()
                .request()
                .map(new Function<String, ResponseBean>() {
                    @Override
                    public ResponseBean apply(String response) {
                        // A new Gson is made for each response. A body that cannot be parsed makes
                        // fromJson throw, which reaches the subscriber as an error.
                        return new Gson().fromJson(response, ResponseBean.class);
                    }
                });
    }

    /**
     * 上传播放记录（history JSON），应答 code 1 时为 true
     */
    public Observable<Boolean> savePlayRecord(PlayRecordKeyItem item) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("uid", item.getUid());
        params.put("history", item.getPlayRecordJson());
        return NetClient.getInstance()
                .baseUrl("")
                .path("/mapi/versionm/studyrecord/savePlayRecord")
                .params(params)
                .post()
                .build()
                .request()
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String response) throws Exception {
                        // A missing or non-numeric code reads as 0 and gives false; invalid JSON
                        // throws JSONException and ends the stream with an error.
                        return new JSONObject(response).optInt("code") == 1;
                    }
                });
    }
}
