package com.talvivel.subjectivequestion.mine.model.request;

import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.common.request.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号相关请求. 方法码 (UserRepository 据此选择返回类型与 GET/POST):
 * 0 LoginData, 1 SendLoginMessageData, 2 LoginData (第三方/验证码登录), 3 FindBackPasswordInfo,
 * 4 ObtainCourseCodeData, 5 UpdateUserInfo, 6 UpdateUserInfo (反馈), 7 UploadFileServerUrlData,
 * 8 AddressForHelpInfo. 请求模式均为 3 (仅网络). 已登录时带上当前用户 uid.
 */
public class UserRequestFactory {

    public static final int LOGIN = 0;
    public static final int SEND_LOGIN_MESSAGE = 1;
    public static final int THIRD_PARTY_LOGIN = 2;
    public static final int FIND_BACK_PASSWORD = 3;
    public static final int OPEN_COURSE = 4;
    public static final int UPDATE_USER_INFO = 5;
    public static final int UPLOAD_FEEDBACK = 6;
    public static final int UPLOAD_PARAMS = 7;
    public static final int ADDRESS_FOR_HELP = 8;

    public static RequestParams loginRequest(String phone, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        return create(LOGIN, "+/user/login", params);
    }

    public static RequestParams sendLoginMessageRequest(String phone) {
        Map<String, Object> params = userParams();
        params.put("phone", phone);
        return create(SEND_LOGIN_MESSAGE, "+/user/sendLoginMessage", params);
    }

    public static RequestParams thirdPartyLoginRequest(String phone, String thirdType) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("thirdType", thirdType);
        return create(THIRD_PARTY_LOGIN, "+/user/thirdPartyLogin", params);
    }

    public static RequestParams findBackPasswordRequest(String phone, String newPassword) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", newPassword);
        return create(FIND_BACK_PASSWORD, "+/user/findBackPassword", params);
    }

    public static RequestParams openCourseRequest(String code) {
        Map<String, Object> params = userParams();
        params.put("code", code);
        return create(OPEN_COURSE, "+/user/openCourse", params);
    }

    public static RequestParams updateUserInfoRequest(String nickName, String iconUrl, String updateType) {
        Map<String, Object> params = userParams();
        params.put("nickName", nickName);
        params.put("iconUrl", iconUrl);
        params.put("updateType", updateType);
        return create(UPDATE_USER_INFO, "+/user/updateUserInfo", params);
    }

    public static RequestParams uploadFeedbackRequest(String content, String contact) {
        Map<String, Object> params = userParams();
        params.put("content", content);
        params.put("contact", contact);
        return create(UPLOAD_FEEDBACK, "+/user/uploadFeedback", params);
    }

    public static RequestParams uploadParamsRequest() {
        return create(UPLOAD_PARAMS, "+/user/getUploadParams", userParams());
    }

    public static RequestParams addressForHelpRequest() {
        return create(ADDRESS_FOR_HELP, "+/user/getHelpAddress", null);
    }

    private static Map<String, Object> userParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PageExtra.getUid());
        return params;
    }

    private static RequestParams create(int method, String path, Map<String, Object> params) {
        return new RequestParams(method, "", path, params, 3);
    }
}
