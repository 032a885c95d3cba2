package com.obdera.dlbizplayer.studyrecord;

/**
 * Called on the record thread: true flushes the record at the end, false is the periodic save.
 */
public interface RecordRefreshListener {
    void submitRecord(boolean end);
}
