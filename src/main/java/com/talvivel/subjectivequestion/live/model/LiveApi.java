/*
 * A single LiveApi instance is shared through getInstance and created lazily the first time Holder
 * is touched.
 */
package com.talvivel.subjectivequestion.live.model;

import com.talvivel.subjectivequestion.common.request.BaseApi;

public class LiveApi extends BaseApi {

    private LiveApi() {
    }

    private static class Holder {
        private static final LiveApi INSTANCE = new LiveApi();
    }

    public static LiveApi getInstance() {
        return Holder.INSTANCE;
    }
}
