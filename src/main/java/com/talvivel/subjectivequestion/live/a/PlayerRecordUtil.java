/*
 * Stores playback data in live.db through LiveDbManager, in two separate parts. saveRecord writes
 * one study_cc_action segment per call with synstatus 2. getRecordCwares later reads the user's
 * rows grouped by video and, while collecting each video's segments, sets them to synstatus 1.
 * deleteSyncedRecords removes rows at 1, and resetSyncedRecords puts them back to 2. The
 * video_history helpers keep one resume position per uid, course and video, and upsert through
 * hasVideoHistory. saveRecord and the sync queries read the session uid from PageExtra, while the
 * history helpers take the uid as an argument.
 */
package com.talvivel.subjectivequestion.live.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.obdera.framework.tool.util.DateUtil;
import com.obdera.framework.core.util.DeviceUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvivel.subjectivequestion.app.activity.ModelApplication;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.live.model.entity.History;
import com.talvivel.subjectivequestion.live.model.entity.HistoryEntity;
import com.talvivel.subjectivequestion.live.model.entity.RecordCware;
import com.talvivel.subjectivequestion.live.model.entity.RecordTips;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 播放历史信息回传帮助
 */
public class PlayerRecordUtil {

    /**
     * 保存播放记录
     *
     * @param cwareId 课程id
     * @param videoId 视频id
     * @param history 播放历史
     */
    public static void saveRecord(String cwareId, String videoId, HistoryEntity history, String zbType) {
        // Logs the record as JSON with nulls kept, plus the play and system time spans. An
        // exception thrown while logging is swallowed so it never stops the save.
        try {
            Gson mGson = new GsonBuilder().serializeNulls().create();
            Log.e("PlayerRecordUtil", mGson.toJson(history, HistoryEntity.class));
            Log.e("PlayerRecordUtil", "播放时间" + (history.endTime - history.startTime));
            Log.e("PlayerRecordUtil", "系统时间差" + (history.endSysTime - history.startSysTime));
        } catch (Exception e) {

        }

        String uid = PageExtra.getUid();
        String updateTime = DateUtil.format(new Date());
        // 每次保存数据，生成一个随机标识
        String recordRandom = UUID.randomUUID().toString();
        // The arguments follow the placeholder order of the where clause below: uid, cwareID,
        // videoID, recordRandom.
        String[] selectionArgs = new String[]{uid, cwareId, videoId, recordRandom};
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("cwareID", cwareId);
        values.put("videoID", videoId);
        values.put("systimeStart", history.startSysTime);
        values.put("sysTimeEnd", history.endSysTime);
        // The saved range is widened by 3 before and 5 after, then clamped to 0 and to the video
        // length. Start 2, end 118, length 120 gives 0 and 120; start 10, end 50 gives 7 and 55.
        int videoTimeStart = history.startTime - 3;
        int videoLength = history.videoLenth;
        int videoTimeEnd = (history.endTime + 5) > videoLength ? videoLength : (history.endTime + 5);
        values.put("videoTimeStart", videoTimeStart < 0 ? 0 : videoTimeStart);
        values.put("videoTimeEnd", videoTimeEnd);
        values.put("speed", history.speed);
        values.put("updateTime", updateTime);
        values.put("videolenth", videoLength);
        // New rows get synstatus 2, the pending value that the sync queries select and that
        // markRecordSynced changes to 1.
        values.put("synstatus", "2");
        values.put("recordRandom", recordRandom);
        values.put("zbType", zbType);
        String where = "uid = ? and cwareID = ? and videoID = ? and recordRandom = ?";
        // The update matches only a row carrying the recordRandom generated above for this call.
        // When it changes no rows (count 0), the values are inserted as a new row and SQLite
        // assigns the _id.
        int count = LiveDbManager.getInstance().update("study_cc_action", values, where, selectionArgs);
        if (count <= 0) {
            LiveDbManager.getInstance().insert("study_cc_action", null, values);
        }
    }

    /**
     * 更新播放记录同步状态
     */
    public static void markRecordSynced(String cwareId, String videoId, String uid, String recordRandom) {
        String[] selectionArgs = {uid, cwareId, videoId, recordRandom};
        String sql = "update study_cc_action set synstatus = 1 where uid = ? and cwareID = ? and videoID = ? and recordRandom = ?";
        LiveDbManager.getInstance().execSQL(sql, (Object[]) selectionArgs);
    }

    /**
     * 删除全部已同步的播放记录
     */
    public static void deleteSyncedRecords() {
        // Removes every row already marked synced, for all users, since the condition checks only
        // synstatus.
        LiveDbManager.getInstance().execute("DELETE from study_cc_action WHERE synstatus = 1");
    }

    /**
     * 将已同步的修改为待同步的
     */
    public static void resetSyncedRecords() {
        // Puts every synced row, for all users, back to pending.
        String sql = "UPDATE study_cc_action SET synstatus = 2 WHERE synstatus = 1";
        LiveDbManager.getInstance().execSQL(sql, (Object[]) null);
    }

    /**
     * 获取待同步的历史播放记录
     *
     * @return 待同步的播放记录
     */
    public static List<RecordCware> getRecordCwares() {
        // Returns one row per videoID among this user's rows at status 2 or 1, with SQLite
        // choosing which row stands for each group. At most 100 groups come back, starting from
        // offset 0.
        String query = "select cwareID,videoID,videolenth,recordRandom ,zbType from study_cc_action where uid = ? and (synstatus = ? or synstatus = ?)" + " group by videoID limit 0,100";
        String uid = PageExtra.getUid();
        String[] selectionArgs = new String[]{uid, "2", "1"};
        Cursor cursor = LiveDbManager.getInstance().rawQuery(query, selectionArgs);
        // The device id is read once and attached to every RecordCware.
        String deviceId = DeviceUtil.getDeviceId(ModelApplication.context);
        // Stays null when the query finds no rows, so callers get null rather than an empty list.
        List<RecordCware> recordCwares = null;
        if (cursor.getCount() > 0) {
            recordCwares = new ArrayList<>();
            while (cursor.moveToNext()) {
                RecordCware cware = new RecordCware();
                cware.setCwareID(cursor.getString(cursor.getColumnIndex("cwareID")));
                cware.setDeviceID(deviceId);
                // Each entry covers the range from "0" to the stored video length; the range of
                // each single segment goes in the RecordTips list.
                cware.setRangeEnd(cursor.getString(cursor.getColumnIndex("videolenth")));
                cware.setRangeStart("0");
                cware.setVideoID(cursor.getString(cursor.getColumnIndex("videoID")));
                cware.setZbType(cursor.getString(cursor.getColumnIndex("zbType")));
                // 添加RecordTips数据
                List<RecordTips> mTipses = getRecordTips(cware.getCwareID(), cware.getVideoID());
                cware.setRecordTipses(mTipses);
                recordCwares.add(cware);
            }
        }
        cursor.close();
        return recordCwares;
    }

    /**
     * @param cwareId  课程id
     * @param videoId  视频id
     * @return 播放记录集合
     */
    private static List<RecordTips> getRecordTips(String cwareId, String videoId) {
        // Stays null when no segment matches, which leaves the cware's tip list null.
        List<RecordTips> mTipses = null;
        // Selects every segment of this course and video for the user at status 1 or 2, not only
        // the row that stood for the group, so all earlier saves of a video are returned together.
        String query = "SELECT systimeStart,sysTimeEnd,speed," + "videoTimeStart," + "videoTimeEnd," + "recordRandom"
                + " FROM study_cc_action WHERE cwareID = ? AND videoID = ? and uid = ? and (synstatus = 2 OR synstatus = 1 )";
        String uid = PageExtra.getUid();
        String[] selectionArgs = {cwareId, videoId, uid};
        Cursor cursor = LiveDbManager.getInstance().rawQuery(query, selectionArgs);
        if (cursor.getCount() > 0) {
            mTipses = new ArrayList<>();
            while (cursor.moveToNext()) {
                RecordTips tips = new RecordTips();
                tips.setP1(cursor.getString(cursor.getColumnIndex("videoTimeStart")));
                tips.setP2(cursor.getString(cursor.getColumnIndex("videoTimeEnd")));
                tips.setSp(cursor.getString(cursor.getColumnIndex("speed")));
                tips.setTimeEnd(cursor.getString(cursor.getColumnIndex("sysTimeEnd")));
                tips.setTimeStart(cursor.getString(cursor.getColumnIndex("systimeStart")));
                String recordRandom = cursor.getString(cursor.getColumnIndex("recordRandom"));
                // Each segment read here is marked synced (status 1) at once. Because status 1 is
                // still selected here and in getRecordCwares, these rows come back on later calls
                // until deleteSyncedRecords removes them.
                markRecordSynced(cwareId, videoId, PageExtra.getUid(), recordRandom);
                mTipses.add(tips);
            }
        }
        cursor.close();
        return mTipses;
    }

    /**
     * 查询是否已有播放历史
     *
     * @param uid     用户id
     * @param cWareId 课程id
     * @param videoId 视频id
     * @return 是否有值
     */
    public static boolean hasVideoHistory(String uid, String cWareId, String videoId) {
        Cursor cursor;
        String sql = "select * from video_history where uid =? and cWareId = ? and videoId = ?";
        String[] selectionArgs = {uid, cWareId, videoId};
        try {
            // A failing query is printed and reported as no history, which sends saveVideoProgress
            // down the insert path.
            cursor = LiveDbManager.getInstance().rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        boolean exists = false;
        if (cursor != null) {
            int count = cursor.getCount();
            //数据库中已经存在
            if (count > 0) {
                exists = true;
            }
            cursor.close();
        }
        return exists;
    }

    public static void saveVideoProgress(String uid, String cWareId, String videoId, int progress, String eduSubjectId) {
        // An empty or null uid, course id or video id means nothing is written.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(cWareId) || TextUtils.isEmpty(videoId)) {
            return;
        }

        // Updating when a row exists keeps one row per uid, course and video. eduSubjectId is
        // written only on the insert path.
        if (hasVideoHistory(uid, cWareId, videoId)) {
            updateVideoHistory(uid, cWareId, videoId, progress);
        } else {
            insertVideoHistory(uid, cWareId, videoId, progress, eduSubjectId);
        }
    }

    /**
     * 插入一条播放历史
     *
     * @param uid           用户id
     * @param cwareId       课程id
     * @param videoId       视频id
     * @param position      播放进度
     * @param eduSubjectId  科目id
     */
    public static void insertVideoHistory(String uid, String cwareId, String videoId,
                                          int position, String eduSubjectId) {
        try {
            String sql = "insert into video_history(uid,cWareId,videoId,nextBeginTime,eduSubjectId,flag) values (?,?,?,?,?,?)";
            // flag is always stored as "0", and nextBeginTime takes the position as an integer.
            // Errors are printed and swallowed, so the caller never learns of a failed insert.
            Object[] values = {uid, cwareId, videoId, position, eduSubjectId, "0"};
            LiveDbManager.getInstance()
                    .execSQL(sql, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新本地会话播放进度
     *
     * @param uid      用户id
     * @param videoId  视频id
     * @param position 播放进度
     */
    public static void updateVideoHistory(String uid, String cwareId, String videoId, int position) {
        try {
            String sql = "update video_history set nextBeginTime =? where uid =? and cWareId = ? and videoId = ?";
            // Values follow the placeholders: position first for the set clause, then the three
            // keys. When no row matches, nothing is changed.
            Object[] values = {position, uid, cwareId, videoId};
            LiveDbManager.getInstance().execSQL(sql, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得播放记录
     *
     * @param uid     用户id
     * @param cwareId 课程id
     * @param videoId 视频id
     * @return 播放记录进度 集合
     */
    public static List<Integer> getHistoryPositions(String uid, String cwareId, String videoId) {
        // Returns an empty list, not null, when the query finds no rows; otherwise it holds one
        // entry per matching row.
        List<Integer> progressList = new ArrayList<>();
        String sql = "select nextBeginTime from video_history where uid =? and cWareId = ? and videoId = ?";
        String[] selectionArgs = {uid, cwareId, videoId};
        Cursor cursor = LiveDbManager.getInstance().rawQuery(sql, selectionArgs);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int time = cursor.getInt(cursor.getColumnIndex("nextBeginTime"));
                progressList.add(time);
            }
        }
        cursor.close();
        return progressList;
    }

    /**
     * 获得播放记录
     *
     * @param uid 用户id
     * @return 用户播放过的课程id videoid等相关
     */
    public static History getHistory(String uid) {
        // Returns null when the user has no rows, and otherwise a History wrapping every row.
        History his = null;
        List<History.HistoryBean> mHistories = new ArrayList<>();
        String sql = "select * from video_history where uid =?";
        String[] selectionArgs = {uid};
        Cursor cursor = LiveDbManager.getInstance().rawQuery(sql, selectionArgs);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                History.HistoryBean bean = new History.HistoryBean();
                bean.setCwareid(cursor.getString(cursor.getColumnIndex("cWareId")));
                bean.setVideoid(cursor.getString(cursor.getColumnIndex("videoId")));
                // Each bean's uid comes from the session in PageExtra, not from the uid argument
                // used in the query.
                bean.setUid(PageExtra.getUid());
                int time = cursor.getInt(cursor.getColumnIndex("nextBeginTime"));
                bean.setNextBegineTime(String.valueOf(time));
                mHistories.add(bean);
            }
            his = new History();
            his.setHistory(mHistories);
        }
        cursor.close();
        return his;
    }
}
