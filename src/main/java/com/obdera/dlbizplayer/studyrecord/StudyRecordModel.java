/*
 * Tracks watched segments in seconds, with one speed per segment. On each save it writes the
 * segment JSON as a study record and writes a play-record row through RecordDbManager.
 * initRecordInfo starts a session by clearing the stored guid and time and registering as the
 * record-thread listener; reset saves once more and unregisters. The guid and time returned by a
 * write are passed to the next write.
 */
package com.obdera.dlbizplayer.studyrecord;

import com.obdera.dlbizplayer.studyrecord.entity.PlayRecordKeyItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 一个视频的学习记录：看过的片段（秒）和倍速写进 STUDY_RECORD，下次开始的位置写进 PLAY_RECORD。
 * 字段按 StudyRecordTracker.startRecord 存放：cwareId 是视频ID，cwareName 是课件ID，videoId 是课程编号 cwId。
 * 写库在记录线程上，由 RecordThreadManager 的标志触发（false 定时、true 结束）。
 */
public class StudyRecordModel implements RecordRefreshListener {

    /**
     * The caller sets these public fields before saving; save does nothing while uid is null.
     */
    public String uid, videoId, cwareId, eduSubjectId, deviceId, videoName, cwareName, cwareUrl, cwId;
    public long rangeEnd;

    /**
     * segments and speeds are parallel lists: speeds entry i is the speed of segment i, and each
     * segment is a {startSec, endSec} pair.
     */
    private final List<long[]> segments = new ArrayList<>();
    private final List<Float> speeds = new ArrayList<>();
    private String startDate;
    private String position = "";
    private int nextBeginTime;
    private String guid, time;

    public synchronized void initRecordInfo() {
        // With guid and time cleared, the next save passes null for both, as for a fresh session.
        guid = null;
        time = null;
        startDate = StudyRecordTracker.formatDate(new Date());
        RecordThreadManager.setListener(this);
    }

    public synchronized void initRecordTime(long position, float speed) {
        // Both lists are cleared together to stay parallel, then the first segment opens at
        // position.
        segments.clear();
        speeds.clear();
        beginRecordTime(position, speed);
    }

    /**
     * 开始播放时先记下播放位置，历史里马上有这条
     */
    public void createPlayRecordKey(long position) {
        // Stores whole seconds, so 95500 ms resumes at 95, and writes the play-record row at once.
        updateNextBeginTime((int) (position / 1000));
        RecordDbManager.getInstance().savePlayRecord(playRecordKey());
    }

    /**
     * 从 position（毫秒）开始一个新片段（开始播放、拖动、变速后）
     */
    public synchronized void beginRecordTime(long position, float speed) {
        long start = position / 1000;
        // A new segment starts with zero length and counts only after updateRecordTime moves its
        // end past its start.
        segments.add(new long[]{start, start});
        speeds.add(speed);
    }

    /**
     * 当前片段延到 position（毫秒）
     */
    public synchronized void updateRecordTime(long position, float speed) {
        if (segments.isEmpty()) {
            beginRecordTime(position, speed);
            return;
        }
        long end = position / 1000;
        long[] last = segments.get(segments.size() - 1);
        // A position at or after the start extends the last segment and overwrites its speed; a
        // position before the start opens a new segment. Example: from {100,100}, updates at
        // 130000 and then 90000 ms give {100,130} and a new {90,90}.
        if (end >= last[0]) {
            last[1] = end;
            speeds.set(speeds.size() - 1, speed);
        } else {
            beginRecordTime(position, speed);
        }
    }

    public synchronized void updateCurrentPosition(String position) {
        this.position = position;
    }

    public synchronized void updateNextBeginTime(int seconds) {
        this.nextBeginTime = seconds;
    }

    /**
     * 毫秒换成 时:分:秒
     */
    public static String toPosition(long ms) {
        long seconds = ms / 1000;
        // Hours are not wrapped into days: 3725000 ms gives 01:02:05.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    public void submitRecord(boolean end) {
        // The periodic flag and the end flag both perform the same save.
        save();
    }

    /**
     * 写出最后一次，并不再接收写库标志
     */
    public void reset() {
        save();
        // Clearing the listener after the final save keeps later thread flags from writing this
        // model again.
        RecordThreadManager.setListener(null);
    }

    private synchronized void save() {
        if (uid == null) {
            return;
        }
        // The guid and time of the written row are kept for the next call; a null session keeps
        // the previous values.
        RecordSession session = RecordDbManager.getInstance().updateStudyRecord(uid, cwareName, cwareId, recordJson(), guid, time);
        if (session != null) {
            guid = session.guid;
            time = session.time;
        }
        // The play-record row is written on every save, with nextBeginTime as its start second.
        RecordDbManager.getInstance().savePlayRecord(playRecordKey());
    }

    /**
     * eduSubjectID is part of the row key, so a missing one is stored as "" (a null matches no row).
     */
    private synchronized PlayRecordKeyItem playRecordKey() {
        // The date is taken at save time, not at session start.
        return new PlayRecordKeyItem(uid, cwareId, cwareName, StudyRecordTracker.formatDate(new Date()),
                String.valueOf(nextBeginTime), cwareUrl, "0", eduSubjectId == null ? "" : eduSubjectId, videoName, null, videoId);
    }

    private String recordJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceID", deviceId);
            json.put("startTime", startDate);
            json.put("totalTime", rangeEnd);
            json.put("position", position);
            long studyTime = 0;
            JSONArray list = new JSONArray();
            for (int i = 0; i < segments.size(); i++) {
                long[] segment = segments.get(i);
                // Zero-length and inverted segments are skipped along with their speed, which
                // index i reads from the parallel list.
                if (segment[1] <= segment[0]) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("start", segment[0]);
                item.put("end", segment[1]);
                item.put("speed", (double) speeds.get(i));
                list.put(item);
                // studyTime sums segment lengths in seconds regardless of speed: {0,30} and
                // {60,90} give 60.
                studyTime += segment[1] - segment[0];
            }
            json.put("segments", list);
            json.put("studyTime", studyTime);
        } catch (JSONException e) {
            // On a JSON error, the partly filled object is still returned as the record.
            e.printStackTrace();
        }
        return json.toString();
    }
}
