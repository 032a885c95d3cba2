/*
 * Builds signed requests for an HLS video path and for a play-url server address, and turns the
 * JSON replies into an HlsResponseBean or an "ip#msg" string. getHlsVideoPath chooses one of two
 * endpoints and signing schemes from the item's source type, and both branches parse the reply the
 * same way. Requests run on RecordExecutors.executor. HLS results are delivered on the Android
 * main thread, while the server IP stream stays on the executor. The static type field is shared
 * by all callers and goes into both parameter sets.
 */
package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlbizplayer.studyrecord.RecordExecutors;
import com.obdera.dlnet.NetClient;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.framework.app.AppKeys;
import com.obdera.framework.app.BaseBizServerInfo;
import com.obdera.framework.core.encode.HashUtil;
import com.obdera.framework.app.config.UrlConfig;
import com.obdera.framework.tool.util.DateUtil;
import com.obdera.base.common.log.LogUtil;

import java.util.Date;
import java.util.Random;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class PlayUrlClientManager {

    /**
     * Fed into the server IP request and its signature through getAppType. It is public and can be
     * changed on the singleton.
     */
    public String appType = "1";
    /**
     * Static, so a change affects every later request. It is sent as the type parameter and is
     * also signed in the versioned scheme.
     */
    public static String type = "";

    private PlayUrlClientManager() {

    }

    private static final class SingletonHolder {
        private static final PlayUrlClientManager instance = new PlayUrlClientManager();
    }

    public static PlayUrlClientManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Package-private. A null item gives an error Observable rather than a thrown exception, so
     * the subscriber's error path handles it.
     */
    Observable<HlsResponseBean> getHlsVideoPath(final PlayerItem playerItem) {
        if (playerItem == null) {
            return Observable.error(new PlayUrlException(1, "PlayUrlClientManager getVideoPathForHls playerItem == null"));
        }
        LogUtil.debug("PlayUrlClientManager", "getVideoPathForHls: playerItem -->" + playerItem.toString());
        // source type 100 uses the main api with the versioned signature
        if (playerItem.getSourceType() == 100) {
            // The item's user, course-ware, video and effect ids go into the versioned signature
            // built by buildHlsParamsWithVersion.
            return NetClient.getInstance()
                    .baseUrl("")
                    .path("/mapi/main/getVideoPathForHls")
                    .params(buildHlsParamsWithVersion(playerItem.getUserId(), playerItem.getCwareId(), playerItem.getVideoId(), playerItem.getEffectType()))
                    .build()
                    .request()
                    .map(new Function<String, HlsResponseBean>() {
                             @Override
                             public HlsResponseBean apply(String response) throws Exception {
                                 LogUtil.debug("PlayUrlClientManager", "getVideoPathForHls apply: response --> " + response);
                                 // A PlayUrlException thrown inside map reaches the subscriber as
                                 // onError with code 1.
                                 JSONObject jsonObject;
                                 try {
                                     jsonObject = new JSONObject(response);
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                     throw new PlayUrlException(1, "PlayUrlClientManager getVideoPathForHls  error -> " + e.getMessage());
                                 }
                                 // optInt returns 0 when code is missing, so a reply without a
                                 // code also fails this check.
                                 int code = jsonObject.optInt("code");
                                 if (1 != code) {
                                     throw new PlayUrlException(1, "PlayUrlClientManager getVideoPathForHls response code error -> " + code + " " + playerItem.toString());
                                 }

                                 // optString returns an empty string for a missing url, so a
                                 // missing url is caught by the same empty check.
                                 String url = jsonObject.optString("url");
                                 if (TextUtils.isEmpty(url)) {
                                     throw new PlayUrlException(1, "PlayUrlClientManager getVideoPathForHls response url empty");
                                 }
                                 // spareDomain is stored as the bean's token. It is not required,
                                 // so an absent value is stored as an empty string.
                                 String token = jsonObject.optString("spareDomain");
                                 HlsResponseBean hlsResponseBean = new HlsResponseBean();
                                 hlsResponseBean.setCode(code);
                                 hlsResponseBean.setToken(token);
                                 hlsResponseBean.setUrl(url);
                                 return hlsResponseBean;
                             }
                         }
                    )
                    .subscribeOn(Schedulers.from(RecordExecutors.executor))
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            // All other source types use the play-url host from UrlConfig and the unversioned
            // signature. The reply is handled exactly as in the branch above.
            return NetClient.getInstance()
                    .baseUrl(UrlConfig.getPlayUrl())
                    .path("/mapi/versionm/classroom/course/getVideoPathForHls")
                    .params(buildHlsParams(playerItem.getUserId(), playerItem.getCwareId(), playerItem.getVideoId(), playerItem.getEffectType()))
                    .build()
                    .request()
                    .map(new Function<String, HlsResponseBean>() {
                             @Override
                             public HlsResponseBean apply(String response) throws Exception {
                                 LogUtil.debug("PlayUrlClientManager", "getVideoPathForHls apply: response --> " + response);
                                 JSONObject jsonObject;
                                 try {
                                     jsonObject = new JSONObject(response);
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                     throw new PlayUrlException(1, "PlayUrlClientManager getVideoPathForHls  error -> " + e.getMessage());
                                 }
                                 // Any code other than 1, including a missing code read as 0,
                                 // fails; the item is included in the message for diagnosis.
                                 int code = jsonObject.optInt("code");
                                 if (1 != code) {
                                     throw new PlayUrlException(1, "PlayUrlClientManager getVideoPathForHls response code error -> " + code + " " + playerItem.toString());
                                 }

                                 String url = jsonObject.optString("url");
                                 if (TextUtils.isEmpty(url)) {
                                     throw new PlayUrlException(1, "PlayUrlClientManager getVideoPathForHls response url empty");
                                 }
                                 String token = jsonObject.optString("spareDomain");
                                 HlsResponseBean hlsResponseBean = new HlsResponseBean();
                                 hlsResponseBean.setCode(code);
                                 hlsResponseBean.setToken(token);
                                 hlsResponseBean.setUrl(url);
                                 return hlsResponseBean;
                             }
                         }
                    )
                    .subscribeOn(Schedulers.from(RecordExecutors.executor))
                    .observeOn(AndroidSchedulers.mainThread());
        }

    }

    /**
     * Public. Unlike getHlsVideoPath it has no observeOn, so subscribers receive the result on the
     * executor thread unless they switch threads themselves.
     */
    public Observable<String> getPlayUrlServerIp() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        String time = DateUtil.format(new Date());
        params.put("", "1");
        params.put("time", time);
        params.put("platformSource", "1");
        params.put("cwareID", "");
        params.put("chapterID", "");
        params.put("", getAppType());
        // The signature covers "1", the app type and the same time string sent as the time
        // parameter, so both must come from this single format call.
        params.put("pkey", HashUtil.sign("1" + getAppType() + time + ""));

        return NetClient.getInstance()
                .baseUrl("https://playurl.example")
                .path("/analysisApi/getServerIP.shtm")
                .params(params)
                .build()
                .request()
                .flatMap(new Function<String, Observable<String>>() {

                             // flatMap wraps the one result in Observable.just. Every parsing
                             // failure here surfaces as a PlayUrlException with code 1010.
                             @Override
                             public Observable<String> apply(String response) throws Exception {
                                 JSONObject jsonObject;
                                 try {
                                     jsonObject = new JSONObject(response);
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                     throw new PlayUrlException(1010, "PlayUrlClientManager getPlayUrlIP JSONException");
                                 }
                                 int code = jsonObject.optInt("code");
                                 if (code != 1) {
                                     throw new PlayUrlException(1010, "PlayUrlClientManager getPlayUrlIP response code - " + code + "response : " + response);

                                 }
                                 String ip = jsonObject.optString("serverIp");
                                 if (TextUtils.isEmpty(ip)) {
                                     throw new PlayUrlException(1010, "PlayUrlClientManager getPlayUrlIP response ip empty");
                                 }
                                 // timeParam holds a JSON object encoded as a string, so it is
                                 // parsed a second time. A missing or non-object value raises
                                 // 1010.
                                 JSONObject timeParam;
                                 try {
                                     timeParam = new JSONObject(jsonObject.optString("timeParam"));
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                     throw new PlayUrlException(1010, "PlayUrlClientManager getPlayUrlIP JSONException");
                                 }
                                 // Example: serverIp "A" and msg "B" give "A#B". A missing msg
                                 // leaves a trailing "#".
                                 return Observable.just(ip + "#" + timeParam.optString("msg"));
                             }
                         }
                )
                .subscribeOn(Schedulers.from(RecordExecutors.executor));

    }

    /**
     * Unversioned scheme. pkey signs, in this order, the trimmed cwareId, videoId, effectType, the
     * fixed "1.0", userId and the app sign key. time, ltime and random are sent but not signed.
     * cwareId must be non-null because trim is called on it.
     */
    private WeakHashMap<String, Object> buildHlsParams(String userId, String cwareId, String videoId, String effectType) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        String time = DateUtil.format(new Date());
        params.put("time", time);
        params.put("ltime", BaseBizServerInfo.getInstance().getLTime());
        // A new Random is created on each call. nextLong can be negative, so the value may carry a
        // minus sign.
        params.put("random", String.valueOf(new Random().nextLong()));

        String verSource = "1.0";
        String pkey = HashUtil.sign(cwareId.trim() + videoId + effectType + verSource + userId + AppKeys.getSignKey());

        params.put("cwareID", cwareId);
        params.put("effectType", effectType);
        params.put("speedNum", "1.0");
        params.put("type", type);
        params.put("status", "1");
        params.put("userID", userId);
        params.put("videoID", videoId);
        params.put("pkey", pkey);
        LogUtil.debug("PlayUrlClientManager", "initVideoPathForHlsParam: " + params.toString());
        return params;
    }

    /**
     * Versioned scheme. pkey signs the API version, fixed strings, the same time sent as the time
     * parameter, the trimmed cwareId, videoId, effectType and the static type. userId is sent but
     * not signed, and cwareId must be non-null.
     */
    private WeakHashMap<String, Object> buildHlsParamsWithVersion(String userId, String cwareId, String videoId, String effectType) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        String time = DateUtil.format(new Date());
        params.put("time", time);
        params.put("ltime", BaseBizServerInfo.getInstance().getLTime());
        params.put("random", String.valueOf(new Random().nextLong()));

        String apiVersion = BaseBizServerInfo.getInstance().getApiVersion();
        String pkey = HashUtil.sign(apiVersion + "1.0.01" + time + cwareId.trim() + videoId + effectType + "1.01" + type + "");

        params.put("cwareID", cwareId);
        params.put("effectType", effectType);
        params.put("speedNum", "1.0");
        params.put("type", type);
        params.put("status", "1");
        params.put("userID", userId);
        params.put("videoID", videoId);
        params.put("pkey", pkey);
        LogUtil.debug("PlayUrlClientManager", "initVideoPathForHlsParam: " + params.toString());
        return params;
    }

    public String getAppType() {
        return appType;
    }

}
