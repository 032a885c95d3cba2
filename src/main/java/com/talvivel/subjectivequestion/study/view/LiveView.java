package com.talvivel.subjectivequestion.study.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.live.model.entity.LiveReplayRoomInfo;
import com.talvivel.subjectivequestion.live.model.entity.LiveRoomInfo;
import com.talvivel.subjectivequestion.study.model.entity.LiveCourseInfo;

/**
 * View for live courses: room and detail data, a loading dialog while a room loads, and the
 * replay room once one is available.
 */
public interface LiveView extends ContentView {

    void showLiveCourse(LiveCourseInfo.DataBean courseBean);

    void showLiveRoom(LiveRoomInfo.DataBean roomBean);

    void showRoomLoading();

    void hideRoomLoading();

    void showReplayRoom(LiveReplayRoomInfo.ResultBean info);
}
