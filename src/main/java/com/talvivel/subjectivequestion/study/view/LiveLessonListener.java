package com.talvivel.subjectivequestion.study.view;

/**
 * Lesson clicks, routed by the lesson's live status. Each carries the chapter's group position
 * and the lesson's child position.
 */
public interface LiveLessonListener {

    void onReplayClick(int groupPosition, int childPosition);

    void onUnavailableClick(int groupPosition, int childPosition);

    void onLiveClick(int groupPosition, int childPosition);
}
