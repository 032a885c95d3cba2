// Stand-in for the video-cloud live SDK (com.bokecc.sdk.mobile.live), which no registry serves.
// What a replay reports besides the player's own events.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.TreeSet;

public interface DWLiveReplayListener {
    void onException(DWLiveException exception);

    void onInitFinished();

    void numberOfReceivedLines(int lines);

    void onChatMessage(TreeSet<ReplayChatMsg> samples);

    void onQuestionAnswer(TreeSet<ReplayQAMsg> replayQAs);

    void onPageInfoList(ArrayList<ReplayPageInfo> pageInfoList);

    void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> msgs);

    void onPageChange(String url, String pageName, int pageOffSet, int pageSize, int x, int y);
}
