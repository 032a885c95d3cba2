// Stand-in for the video-cloud live SDK (com.bokecc.sdk.mobile.live), which no registry serves.
// What a live room reports to the viewer.
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PracticeInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeRankInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeSubmitResultInfo;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.SettingInfo;
import com.bokecc.sdk.mobile.live.pojo.TeacherInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface DWLiveListener {
    void onOnlineTeachers(List<TeacherInfo> teachers);
    void onRoomSettingInfo(SettingInfo settingInfo);
    void onHistoryQuestionAnswer(List<Question> questions, List<Answer> answers);
    void onLiveStatus(DWLive.PlayStatus status);
    void onChatMessageStatus(String message);
    void onLivePlayedTime(int timespan);
    void onException(DWLiveException exception);
    void onPracticePublish(PracticeInfo practiceInfo);
    void onPracticeStop(String practiceId);
    void onPracticeClose(String practiceId);
    void onPracticStatis(PracticeStatisInfo practiceStatisInfo);
    void onPracticRanking(PracticeRankInfo practiceRankInfo);
    void onPracticeSubmitResult(PracticeSubmitResultInfo practiceSubmitResultInfo);
    void onQuestionnairePublish(QuestionnaireInfo questionnaireInfo);
    void onExeternalQuestionnairePublish(String questionnaireUrl,String title);
    void onQuestionnaireStop(String questionnaireId);
    void onQuestionnaireStatis(QuestionnaireStatisInfo questionnaireStatisInfo);
    void onPageChange(String docId,String docName,int pageIndex,int stepIndex,int docType,int rotate);
    void onPublishQuestion(String content);
    void onAnnouncement(boolean isOpen, String content);
    void onBanChat(int isOpen);
    void onNotification(String content);
    void onRollCall(int time);
    void onHistoryChatMessage(ArrayList<ChatMessage> chatMessageList);
    void onPublicChatMessage(ChatMessage chatMessage);
    void onPrivateChat(PrivateChatInfo privateChatInfo);
    void onPrivateChatSelf(PrivateChatInfo privateChatInfo);
    void onCustomMessage(String customMessage);
    void onInitFinished(int number, List<QualityInfo> list);
    void onUserCountMessage(int count);
    void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> broadCastMsgList);
    void isPlayedBack(boolean replay);
    void onBroadcastMsg(String content);
    void onSwitchSource(String sourceName);
    void onUnBanChat(int isOpen);
    void onKickOut(int code);
    void onUnbanStream();
    void onStreamStart();
    void onStreamEnd(boolean isLive);
    void onBanStream(String stream);
    void onBanDeleteChat(String id);
    void onInformation(String information);
    void onLivePlayedTimeException(Exception e);
    void onSwitchVideoDoc(boolean mIsVideoDoc);
    void onStatisticsParams(Map<String, String> attrs);
    void onPrizeSend(int receiveType, String nickName, String giftName);
    void onStartLottery(String data);
    void onStopLottery(String data);
    void onLotteryResult(boolean isSuccess, String nickName, String giftName, String joinCode);
    void onVoteStart(int optiontype, int timeOut);
    void onVoteStop();
    void onVoteResult(JSONObject jsonObject);
}
