/*
 * Describes one selectable live source: a display name plus a selection flag that stays false
 * until setSelectState is called.
 */
package com.talvivel.subjectivequestion.live.model.entity;

/**
 * 直播线路
 */
public class PlaySource {
    private String sourceName;
    private boolean selectState;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public boolean isSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }
}
