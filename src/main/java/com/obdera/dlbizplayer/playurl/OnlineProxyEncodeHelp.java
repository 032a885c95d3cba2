package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlbizplayer.studyrecord.RecordExecutors;
import com.obdera.encode.Encode;
import com.obdera.encode.EncodeProxy;
import com.obdera.framework.app.config.UrlConfig;
import com.obdera.base.common.util.StringUtil;
import com.obdera.base.common.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class OnlineProxyEncodeHelp {

    /**
     * Created lazily by startProxySocket and reused on later calls until release clears it.
     */
    private EncodeProxy proxyEncoder = null;

    private OnlineProxyEncodeHelp() {
    }

    public static OnlineProxyEncodeHelp getInstance() {
        return EncodeHelpHolder.INSTANCE;
    }

    /**
     * Replaces the first "host/sec" in targetUrl with proxyUrl + "/ssec". Example: proxy p:1 turns
     * "http://h/sec/a" into "http://p:1/ssec/a".
     */
    private static String rewriteSecUrl(String proxyUrl, String targetUrl) {
        String secUrl = proxyUrl + "/ssec";
        String targetHost = "";
        try {
            URL url = new URL(targetUrl);
            targetHost = url.getHost();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
        // A malformed target throws; an empty host returns an empty string; secUrl itself is
        // never empty.
        if (StringUtil.isEmpty(targetHost) || StringUtil.isEmpty(secUrl)) {
            return "";
        }
        // replaceFirst treats its first argument as a regular expression, so each dot in the host
        // matches any character. If the text is absent, the URL comes back unchanged.
        return targetUrl.replaceFirst(targetHost + "/sec", secUrl);
    }

    public static String getOnlineMobileUrl(String url, String sId) {
        String playUrl;
        // 对传入的url进行解析，得出真正的播放地址。
        if (TextUtils.isEmpty(url)) {
            // Null or empty input is returned unchanged, and no sid is added.
            return url;
        } else if (url.startsWith("sec")) {
            playUrl = "http://mobile.media.example/s" + url;
        } else if (url.startsWith("http://res")) {
            playUrl = url.replaceFirst("http://res", "http://mobile");
        } else if (url.startsWith("http://v")) {
            playUrl = url.replaceFirst("http://v.media.example:8080", "http://mobile.media.example");
        } else if (url.startsWith("/")) {
            playUrl = "http://mobile.media.example" + url;
        } else if (url.startsWith("rtsp://real")) {
            playUrl = url.replaceFirst("rtsp://real", "http://mobile");
        } else {
            playUrl = "http://mobile.media.example/" + url;
        }
        // sid is appended as a query parameter, using & when a query already exists: "/v/a?x=1"
        // with sid 7 ends in "?x=1&sid=7".
        if (StringUtil.isNotEmpty(sId)) {
            if (playUrl.contains("?")) {
                playUrl += "&sid=" + sId;
            } else {
                playUrl += "?sid=" + sId;
            }
        }
        LogUtil.debug("OnlineProxyEncodeHelp", "getOnlineMobileUrl: playUrl" + playUrl);
        return playUrl;
    }

    /**
     * 校验播放地址连接状态，如可用，则启动代理获取播放地址。
     */
    Observable<String> getProxyUrl(String playUrl) {

        // Source, connection check and proxy start run in this order; a failed check stops the
        // chain before the proxy starts.
        return createPlayUrlSource(playUrl)
                .flatMap(checkPlayUrlConnection())
                .flatMap(startProxySocket());
    }

    Observable<String> getProxyUrlDirect(String playUrl) {

        return createPlayUrlSource(playUrl)
                .flatMap(startProxySocket());
    }

    /**
     * 生成播放地址，地址中无主机名时转换为移动端地址
     *
     * @return 播放地址
     */
    private Observable<String> createPlayUrlSource(final String playUrl) {

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                // An empty URL fails the stream instead of emitting.
                if (TextUtils.isEmpty(playUrl) && !e.isDisposed()) {
                    e.onError(new Exception("playUrl is empty"));
                    return;
                }
                String targetHost = StringUtil.getHost(playUrl);
                // Without a host, the URL is completed by getOnlineMobileUrl with no sid.
                if (TextUtils.isEmpty(targetHost)) {
                    if (!e.isDisposed()) {
                        e.onNext(getOnlineMobileUrl(playUrl, null));
                        e.onComplete();
                    }
                } else if (!e.isDisposed()) {
                    e.onNext(playUrl);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.from(RecordExecutors.executor));
    }

    /**
     * 启动本地在线代理
     */
    private Function<String, Observable<String>> startProxySocket() {
        return new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String playUrl) throws Exception {
                LogUtil.debug("OnlineProxyEncodeHelp", "startOnlineProxySocket apply: playUrl--->" + playUrl);
                String localUrl = null;
                try {
                    // An existing proxy instance is reused, but online mode and host are set again
                    // on each call before startProxy.
                    if (proxyEncoder == null) {
                        proxyEncoder = new EncodeProxy();
                    }
                    proxyEncoder.setOnlineMode(true);
                    proxyEncoder.setHost(StringUtil.getHost(playUrl));
                    proxyEncoder.startProxy();

                    LogUtil.debug("OnlineProxyEncodeHelp", "Encode.isRun() subscribe: Thread.currentThread().getName()--->" + Thread.currentThread().getName());
                    long currentTimeMillis = System.currentTimeMillis();
                    // Busy-waits, without sleeping, until Encode.isRun() reports 1, and fails the
                    // stream after 10 000 ms.
                    while (Encode.isRun() != 1) {
                        if (System.currentTimeMillis() - currentTimeMillis > 10 * 1000) {
                            return Observable.error(new Exception("socketThread start timeout"));
                        }
                    }
                    localUrl = playUrl;
                    localUrl = rewriteSecUrl("127.0.0.1:11213", localUrl);
                    localUrl = rewriteSecUrl("127.0.0.1:11213", localUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
                return Observable.just(localUrl);
            }
        };
    }

    /**
     * 检查网络有效性
     */
    private Function<String, Observable<String>> checkPlayUrlConnection() {
        return new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String playUrl) throws Exception {
                LogUtil.debug("OnlineProxyEncodeHelp", "checkPlayUrlConnection subscribe: Thread.currentThread().getName()--->" + Thread.currentThread().getName());
                int retCode = 0;
                boolean checkResult = false;
                HttpURLConnection conn = null;
                try {
                    LogUtil.info("OnlineProxyEncodeHelp", "checkPlayUrlConnection url:" + playUrl);
                    // Only the check uses the host mapped by UrlConfig.mapHost; the unmapped
                    // playUrl is what moves on.
                    conn = (HttpURLConnection) new URL(UrlConfig.mapHost(playUrl)).openConnection();
                    // A HEAD request with a 7 s connect limit and a 4 s read limit fetches only
                    // the status line and headers.
                    conn.setConnectTimeout(7 * 1000);
                    conn.setReadTimeout(4 * 1000);
                    conn.setDoInput(true);
                    conn.setRequestMethod("HEAD");
                    conn.setRequestProperty("Content-Type", "text/html");
                    conn.setRequestProperty("Accept-Charset", "utf-8");
                    conn.setRequestProperty("contentType", "utf-8");
                    retCode = conn.getResponseCode();
                    LogUtil.info("OnlineProxyEncodeHelp", "check ip state:" + retCode);
                    // Any 2xx or 3xx status passes, e.g. 302 passes and 404 fails. Exceptions also
                    // count as failure and end in code 5.
                    if (retCode >= 200 && retCode < 400) {
                        checkResult = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error("OnlineProxyEncodeHelp", "checkPlayUrlConnection -error-->" + e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                LogUtil.debug("OnlineProxyEncodeHelp", "subscribe: finally checkResult-->" + checkResult);
                if (checkResult) {
                    return Observable.just(playUrl);
                }
                return Observable.error(new PlayUrlException(5, "在线代理 域名连接失败"));
            }
        };
    }


    public void release() {
        // Stops the proxy and clears the field, so the next startProxySocket creates a fresh
        // EncodeProxy; a second call does nothing.
        if (proxyEncoder != null) {
            proxyEncoder.stopProxy();
            proxyEncoder = null;
        }
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on first use of getInstance.
     */
    private static final class EncodeHelpHolder {
        private static final OnlineProxyEncodeHelp INSTANCE =
                new OnlineProxyEncodeHelp();
    }
}
