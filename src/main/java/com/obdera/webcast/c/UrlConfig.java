/*
 * Gathers the server endpoints as mutable static strings. Most fields are full URLs, but
 * addUserPath, userListPath, curTimePath and serverInfoPath are bare file names, so a base address
 * must be joined to them before use.
 */
package com.obdera.webcast.c;

public class UrlConfig {
    public static String host = "http://m.edu-live.example";
    /**
     * This value is built from host once, when the class initialises, so changing host afterwards
     * does not change it.
     */
    public static String courseListUrl = host + "/live/courseListInit.shtm";
    /**
     * The value ends with a slash, so a bare path name can be appended to it directly.
     */
    public static String liveApiBase = "http://www.edu-live.example/zbapi/api/live/";
    public static String checkEnterUrl = "http://www.edu-live.example/op/api/live/checkEnter.shtm";
    public static String roomInitUrl = "http://www.edu-live.example/zbapi/api/mobile/room_init.shtm";
    public static String encryptUrl = "http://www.edu-live.example/zbapi/liveService/encrypt.shtm";
    // HTTP申请进入域成员
    public static String addUserPath = "adduser.shtm";
    public static String userListPath = "userlist.shtm";
    public static String curTimePath = "getcurtime.shtm";
    public static String serverInfoPath = "serverInfo.shtm";

    // 聊天时图片上传地址
    public static String uploadImageUrl = "http://www.edu-live.example/zbapi/expupload/uploadImage.jsp";
    // 聊天时图片显示前缀路径
    public static String chatPicBaseUrl = "http://gongxiang.edu-live.example/pic/chat/";
    // 上传媒体消息到课堂服务器
    public static String uploadMediaUrl = "http://www.edu-live.example/zbapi/api/upload/uploadMediaRtn.shtm?csid=#CSID#&username=#USERNAME#&nickname=#NICKNAME#&msgtype=#MSGTYPE#&key=#KEY#";
    // 聊天服务器地址
    public static String chatBaseUrl = "http://www.edu-live.example/chat/";

    /**
     * ip地址调度相关
     **/
    public static String ipPolicyUrl = "http://www.edu-live.example/zbapi/api/fms/ippolicy_failoverlist_zbcdn.shtm";

    /**题库搜索地址**/
    public static String questionSearchUrl = "http://www.edu-live.example/zbapi/question/questionSearch.shtm";
    //直播课程信息
    public static String zbCourseInfoUrl = "http://www.edu-live.example/op/api/live/getZbCourseInfo.shtm";
}
