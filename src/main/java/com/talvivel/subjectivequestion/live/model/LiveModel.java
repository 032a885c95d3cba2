/*
 * Routes live requests by method number to LiveApi, choosing between a read (requestObject) and a
 * submit (postObject) and picking the entity class the response maps to. LiveModel is a lazily
 * created singleton built on RequestDispatcher. Both cache hooks return null, so nothing here
 * reads from or describes a cache.
 */
package com.talvivel.subjectivequestion.live.model;

import com.talvivel.subjectivequestion.common.mvp.RequestDispatcher;
import com.talvivel.subjectivequestion.common.request.CacheMode;
import com.talvivel.subjectivequestion.common.request.RequestParams;
import com.talvivel.subjectivequestion.live.model.entity.LiveReplayRoomInfo;
import com.talvivel.subjectivequestion.live.model.entity.LiveRoomInfo;
import com.talvivel.subjectivequestion.live.model.entity.NextBeginTimeSucceed;
import com.talvivel.subjectivequestion.live.model.entity.PlayerUpLoadRecord;
import com.talvivel.subjectivequestion.live.model.entity.UpLoadRecord;

import io.reactivex.Observable;

/**
 * 描    述：直播相关请求
 */

public class LiveModel extends RequestDispatcher {

    /**
     * Shared LiveApi singleton used for every network call below.
     */
    private LiveApi liveApi = LiveApi.getInstance();

    private LiveModel() {
    }

    private static class Holder {
        private static final LiveModel INSTANCE = new LiveModel();
    }

    public static LiveModel getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected Observable fetchFromNetwork(RequestParams params) {
        // Codes 0 and 1 fetch room info with requestObject. Codes 2 to 4 submit records with
        // postObject. Any other code yields null rather than an Observable.
        switch (params.getMethod()) {
            case 0: //直播间信息
                return liveApi.requestObject(params, LiveRoomInfo.class);
            case 1://回访课节信息
                return liveApi.requestObject(params, LiveReplayRoomInfo.class);
            case 2://回放上报
                return liveApi.postObject(params, UpLoadRecord.class);
            case 3://回访播放进度记录
                return liveApi.postObject(params, PlayerUpLoadRecord.class);
            case 4://直播播放进度记录
                return liveApi.postObject(params, NextBeginTimeSucceed.class);
            default:
                return null;
        }
    }

    @Override
    protected Observable fetchFromCache(RequestParams params) {
        return null;
    }

    @Override
    protected CacheMode getCacheStatus(RequestParams params) {
        return null;
    }
}
