package com.obdera.dlbizplayer.studyrecord;

/**
 * The row a study-record segment was written to: its guid and its time.
 */
public class RecordSession {

    public final String guid;
    public final String time;

    public RecordSession(String guid, String time) {
        this.guid = guid;
        this.time = time;
    }
}
