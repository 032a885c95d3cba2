/*
 * Builds WXEntryActivity under Robolectric, hands its onResp a SendMessageToWX response with a
 * chosen error code, and counts what the activity posts on the simple EventBus under the
 * "JS_SHARE" tag. Each test instance subscribes itself before the test and unregisters after, so a
 * post is only collected by the instance whose test caused it.
 */
package com.talvivel.subjectivequestion.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdera.baseui.event.JsEventMessage;
import com.obdera.framework.app.AppContext;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat callback: share results close the screen; a failed share is told to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final List<JsEventMessage> shareEvents = new ArrayList<>();

    /**
     * Only posts carrying exactly this tag reach onShare, so a post under another tag would leave
     * shareEvents empty.
     */
    @Subscriber(tag = "JS_SHARE")
    public void onShare(JsEventMessage message) {
        shareEvents.add(message);
    }

    @Before
    public void register() {
        AppContext.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private WXEntryActivity share(int errCode) {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // The response is delivered by calling onResp directly, as the WeChat SDK would after a
        // share, so no WeChat app is needed.
        activity.onResp(resp);
        return activity;
    }

    @Test
    public void failedShareIsPostedAndTheScreenCloses() {
        WXEntryActivity activity = share(BaseResp.ErrCode.ERR_SENT_FAILED);
        assertTrue(activity.isFinishing());
        // Exactly one, so a repeated post also fails the test.
        assertEquals(1, shareEvents.size());
    }

    @Test
    public void successfulShareOnlyCloses() {
        WXEntryActivity activity = share(BaseResp.ErrCode.ERR_OK);
        assertTrue(activity.isFinishing());
        assertFalse(shareEvents.size() > 0);
    }
}
