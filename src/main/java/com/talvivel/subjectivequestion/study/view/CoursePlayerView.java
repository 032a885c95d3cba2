package com.talvivel.subjectivequestion.study.view;

import com.obdera.dlplayer.domain.PlayerItem;
import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.study.model.entity.CoursePlayerInfo;

/**
 * View contract for the video course page: course data, the item to play at a playlist index, and
 * screen-mode changes.
 */
public interface CoursePlayerView extends ContentView {

    void showCoursePlayerInfo(CoursePlayerInfo coursePlayerInfo);

    void showPlayerItem(int index, PlayerItem item);

    void onScreenModeChanged(int screenMode);
}
