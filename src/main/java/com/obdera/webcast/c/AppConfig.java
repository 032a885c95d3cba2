/*
 * Holds process-wide session and client state as public static, non-final fields that any class
 * can read or overwrite at run time. Nothing here synchronises access, and the values last only as
 * long as the process.
 */
package com.obdera.webcast.c;

import com.obdera.webcast.vo.NetworkQuality;

/**
 * None of the fields are final, so the initial values below are only starting points that other
 * code may replace.
 */
public class AppConfig {
    // 当前线路的 key
    public static String currentLineKey = "";
    //sharedPreferences的名称
    public static String sharedPreferencesName = "chinatetSharePreferences";
    // 设备id
    public static String deviceId = null;
    public static String classId = "9";
    public static int screenWidth = 0;
    public static int restState = 0;
    public static int gagState = 0;
    //老师是否在线
    public static Boolean teacherOnline = false;
    public static String deviceUuid = "YOUR_DEVICE_UUID";
    // 老师的用户名
    public static String teacherUsername = "";
    public static String platformType = "1";
    public static Integer pageId = 1;
    // AppName
    public static String appName = "EduLive移动直播";
    public static String appVersion = "2.1.0";

    public static String appKey = "edulive";
    public static String sourceName = "edulive";
    // Login Type
    public static Integer loginType = 0;
    //在线人数
    public static int onlineCount = 0;
    // 连接超时时间
    public static int connectTimeout = 200;
    // 心跳发送间隔
    public static int heartbeatInterval = 30;
    // 累计在线秒数
    public static Long totalTime = 0L;

    public static int videoWidth = 640;
    public static int videoHeight = 480;
    public static int screenHeight = 0;

    //课堂模式
    public static int classMode = 3;

    public static String clientId = "YOUR_CLIENT_ID";
    public static String pollUrlPath = "http://m.edu-live.example/api/live/services/getPollUrlPath.shtm";
    public static int docKey = 0;
    public static String docUrl = "";
    public static int docPage = 0;
    public static String docName = null;
    public static String nickName = "";
    public static String username = null;
    /**
     * Stays null until some code selects a line, so readers must check for null.
     */
    public static NetworkQuality currentLine = null;
    public static String cookie;

    /**  发言相关   **/
    public static String userNickname = "";
    public static String teacherMd5 = "";
}
