/*
 * Single shared gateway for account requests. execute hands the params to load, inherited from
 * RequestDispatcher, and this class fills in its hooks. fetchFromNetwork picks the response class
 * by method code. Seven codes post through postObject, while UPLOAD_PARAMS and ADDRESS_FOR_HELP go
 * through requestObject. No cache is offered: fetchFromCache and getCacheStatus both return null.
 */
package com.talvivel.subjectivequestion.mine.model;

import com.talvivel.subjectivequestion.common.mvp.RequestDispatcher;
import com.talvivel.subjectivequestion.common.request.BaseApi;
import com.talvivel.subjectivequestion.common.request.CacheMode;
import com.talvivel.subjectivequestion.common.request.RequestParams;
import com.talvivel.subjectivequestion.mine.model.entity.AddressForHelpInfo;
import com.talvivel.subjectivequestion.mine.model.entity.FindBackPasswordInfo;
import com.talvivel.subjectivequestion.mine.model.entity.LoginData;
import com.talvivel.subjectivequestion.mine.model.entity.ObtainCourseCodeData;
import com.talvivel.subjectivequestion.mine.model.entity.SendLoginMessageData;
import com.talvivel.subjectivequestion.mine.model.entity.UpdateUserInfo;
import com.talvivel.subjectivequestion.mine.model.entity.UploadFileServerUrlData;
import com.talvivel.subjectivequestion.mine.model.request.UserRequestFactory;

import io.reactivex.Observable;

/**
 * 账号相关请求, 按 {@link UserRequestFactory} 的方法码解析返回类型; 提交类请求为 POST.
 */
public class UserRepository extends RequestDispatcher {

    /**
     * An empty anonymous subclass, so every call uses BaseApi's own behaviour.
     */
    private final BaseApi api = new BaseApi() {
    };

    private UserRepository() {
    }

    public static UserRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that creation happen once even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final UserRepository INSTANCE = new UserRepository();
    }

    /**
     * Returns a raw Observable; callers cast the emitted item to the class chosen by the method
     * code.
     */
    public Observable execute(RequestParams params) {
        return load(params);
    }

    @Override
    protected Observable fetchFromNetwork(RequestParams requestParams) {
        switch (requestParams.getMethod()) {
            // Both login codes fall through to the same LoginData response.
            case UserRequestFactory.LOGIN:
            case UserRequestFactory.THIRD_PARTY_LOGIN:
                return api.postObject(requestParams, LoginData.class);
            case UserRequestFactory.SEND_LOGIN_MESSAGE:
                return api.postObject(requestParams, SendLoginMessageData.class);
            case UserRequestFactory.FIND_BACK_PASSWORD:
                return api.postObject(requestParams, FindBackPasswordInfo.class);
            case UserRequestFactory.OPEN_COURSE:
                return api.postObject(requestParams, ObtainCourseCodeData.class);
            // Profile updates and feedback uploads share the UpdateUserInfo response.
            case UserRequestFactory.UPDATE_USER_INFO:
            case UserRequestFactory.UPLOAD_FEEDBACK:
                return api.postObject(requestParams, UpdateUserInfo.class);
            case UserRequestFactory.UPLOAD_PARAMS:
                return api.requestObject(requestParams, UploadFileServerUrlData.class);
            case UserRequestFactory.ADDRESS_FOR_HELP:
                return api.requestObject(requestParams, AddressForHelpInfo.class);
            // An unlisted method code yields null rather than an Observable.
            default:
                return null;
        }
    }

    @Override
    protected Observable fetchFromCache(RequestParams requestParams) {
        return null;
    }

    @Override
    protected CacheMode getCacheStatus(RequestParams requestParams) {
        return null;
    }
}
