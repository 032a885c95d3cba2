/*
 * Holds one shared MallModel, created lazily when getInstance first loads the nested holder class;
 * its request methods come from BaseApi.
 */
package com.talvivel.subjectivequestion.mall.model;

import com.talvivel.subjectivequestion.common.request.BaseApi;

public class MallModel extends BaseApi {

    private MallModel(){}

    public static MallModel getInstance() {
       return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final MallModel INSTANCE = new MallModel();
    }
}
