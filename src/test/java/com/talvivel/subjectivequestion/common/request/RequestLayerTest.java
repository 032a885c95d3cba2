/*
 * Sends requests through the app's request layer to an in-process replacement server. Each test
 * starts the server on a free port and sets "host.map" to its base URL, so requests to named hosts
 * go to it. After each test the mapping is cleared and the server stopped. The tests cover a model
 * built on RequestDispatcher and BaseApi that fetches and parses banners, a raw NetClient call to
 * a named host, and the dispatcher's offline choice between the cache and an error.
 */
package com.talvivel.subjectivequestion.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.dlnet.NetClient;
import com.obdera.framework.app.AppContext;
import com.talvivel.subjectivequestion.common.mvp.RequestDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import server.ReplacementServer;

/**
 * Requests through RequestDispatcher and BaseApi reach the in-process replacement server, the
 * *.example hosts mapped to it by host.map.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * Filled from the server's reply; the test reads code, the list size and the first entry's
     * imageUrl.
     */
    static class Banners {
        int code;
        List<Banner> data;
    }

    static class Banner {
        String imageUrl;
    }

    /** A model as the app's models are: method 0 fetches banners through a BaseApi. */
    static class BannerModel extends RequestDispatcher {
        final BaseApi api = new BaseApi() {
        };

        @Override
        protected Observable fetchFromNetwork(RequestParams params) {
            return api.requestObject(params, Banners.class);
        }
    }

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Hands the framework the Robolectric application before any request or connectivity check
        // needs a context.
        AppContext.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the server pick a free port, so parallel or repeated runs do not collide;
        // baseUrl() reports the one chosen.
        server = ReplacementServer.start(0);
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", server.baseUrl());
    }

    @After
    public void tearDown() {
        // Clears the mapping so a later test that does not set it does not reach a server that is
        // already stopped.
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", "");
        server.stop();
    }

    @Test
    public void loadFetchesFromTheServerAndParses() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "4");
        // The arguments are method 0, an empty string, the path, the query parameters and mode 1;
        // test() subscribes at once.
        TestObserver<Banners> observer = new BannerModel().load(new RequestParams(0, "", "+/home/getBanners", params, 1)).test();
        long end = System.currentTimeMillis() + 10000;
        // The reply can be delivered through the main looper, so it is idled in a loop until a
        // value or error arrives or 10 s pass; if neither arrives, values().get(0) below fails.
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        observer.assertNoErrors();
        Banners banners = observer.values().get(0);
        assertEquals(1, banners.code);
        assertEquals(2, banners.data.size());
        assertTrue(banners.data.get(0).imageUrl.startsWith("http://"));
    }

    @Test
    public void aNamedHostIsSentToTheMappedBase() {
        // blockingFirst waits on the test thread for the body, so no looper pumping is needed; the
        // body doubles as the failure message so a wrong reply is shown.
        String body = NetClient.getInstance().baseUrl("https://playurl.example").path("/home/getStudyPackage")
                .build().request().blockingFirst();
        assertTrue(body, body.contains("turnUrl"));
    }

    @Test
    public void offlineMode1FallsBackToCacheAndMode3Fails() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the dispatcher treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Reports the cache as NOVALID_CACHE and serves a fixed value from it; fetchFromNetwork
        // fails the test if reached, proving neither load touches the network.
        RequestDispatcher cached = new RequestDispatcher() {
            @Override
            protected CacheMode getCacheStatus(RequestParams params) {
                return CacheMode.NOVALID_CACHE;
            }

            @Override
            protected Observable fetchFromCache(RequestParams params) {
                return Observable.just("cached");
            }

            @Override
            protected Observable fetchFromNetwork(RequestParams params) {
                fail("no network");
                return null;
            }
        };
        // Mode 1 while offline yields the cached value even though the cache is reported not
        // valid; null parameters are accepted.
        cached.load(new RequestParams(0, "", "+/home/getBanners", null, 1)).test().assertValue("cached");

        // The same setup with mode 3 must fail instead, with a RequestException whose code is
        // -1000.
        TestObserver<Object> observer = cached.load(new RequestParams(0, "", "+/home/getBanners", null, 3)).test();
        observer.assertError(RequestException.class);
        assertEquals(-1000, ((RequestException) observer.errors().get(0)).getCode());
    }
}
