/*
 * Delivers replay chat messages, loaded as one sorted set, in a single callback.
 */
package com.talvivel.subjectivequestion.live.callback;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

import java.util.TreeSet;

public interface ReplayChatCallback {

    void onReplayChatLoaded(TreeSet<ReplayChatMsg> chatMsgs);

}
