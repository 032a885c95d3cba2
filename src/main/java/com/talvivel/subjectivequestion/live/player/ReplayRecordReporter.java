/*
 * Passes a replay history record, with its cwareId, videoId and zbType, straight to
 * PlayerRecordUtil.saveRecord and adds no logic of its own.
 */
package com.talvivel.subjectivequestion.live.player;

import com.talvivel.subjectivequestion.live.model.entity.HistoryEntity;
import com.talvivel.subjectivequestion.live.a.PlayerRecordUtil;

/**
 * 描    述：回播记录上报
 */

public class ReplayRecordReporter extends RecordJsonUtil {

    public static void saveHistory(String cwareId, String videoId,HistoryEntity historyEntity, String zbType) {
        PlayerRecordUtil.saveRecord(cwareId, videoId, historyEntity, zbType);
    }
}
