/*
 * Stores two kinds of study data in SQLite through inherited insert, update, delete and rawQuery
 * calls: STUDY_RECORD rows hold a JSON record per user, courseware and video, addressed by a guid
 * plus time session, and PLAY_RECORD rows hold resume positions with a synStatus flag. Writes
 * follow an update-then-insert pattern keyed on the identifying columns, so saving the same item
 * twice keeps one row. Play records are read back by synStatus 0 and turned into a history JSON,
 * and are set to "1" once synced. openDatabase supplies the writable database from
 * StudyRecordDbHelper.
 */
package com.obdera.dlbizplayer.studyrecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obdera.dlbizplayer.studyrecord.entity.PlayRecordKeyItem;
import com.obdera.dlbizplayer.studyrecord.entity.RecordKeyItem;
import com.obdera.framework.common.db.BaseDbManager;
import com.obdera.base.common.util.StringUtil;
import com.obdera.base.common.log.LogUtil;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordDbManager extends BaseDbManager {

  /**
   * Holder class, so INSTANCE is built on the first getInstance call, and JVM class initialisation
   * makes that creation happen once across threads.
   */
  private static class RecordDbManagerHolder {
    private static final RecordDbManager INSTANCE = new RecordDbManager();
  }

  private RecordDbManager() {
  }

  public static RecordDbManager getInstance() {
    return RecordDbManagerHolder.INSTANCE;
  }

  /**
   * 获取历史播放记录（断点）数据
   */
  static String buildHistoryJson(List<PlayRecordKeyItem> playRecordList) {
    // Returns "" for a null list. A non-null empty list never enters the loop, so no history key
    // is added and the result is "{}". Each record becomes an object at the same index in the
    // history array; for example, two records give {"history":[{...},{...}]}. An item whose put
    // throws is printed and skipped.
    if (playRecordList == null) {
      return "";
    }
    JSONObject jsonObj = new JSONObject();
    JSONArray jArray = new JSONArray();
    JSONObject item;
    PlayRecordKeyItem playRecord;
    for (int i = 0; i < playRecordList.size(); i++) {
      try {
        playRecord = playRecordList.get(i);
        item = new JSONObject();
        item.put("uid", playRecord.getUid());
        item.put("cwareid", playRecord.getCwareId());
        item.put("videoid", playRecord.getVideoId());
        item.put("nextBegineTime", playRecord.getNextBeginTime());
        item.put("updateTime", playRecord.getUpdateTime());
        item.put("cwareUrl", playRecord.getCwareUrl());
        jArray.put(i, item);
        // Putting the same array again on each pass is what makes "history" appear only when at
        // least one record was processed.
        jsonObj.put("history", jArray);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return jsonObj.toString();
  }

  /**
   * Returns false at the first null or empty argument, and true otherwise, including when called
   * with no arguments.
   */
  private boolean checkStrValuesNotEmpty(String... items) {
    boolean result = true;

    for (String item : items) {
      if (TextUtils.isEmpty(item)) {
        return false;
      }
    }

    return result;
  }

  /**
   * Assigns the writable database of the StudyRecordDbHelper singleton to the inherited db field.
   */
  @Override public void openDatabase() {
    db = StudyRecordDbHelper.getInstance().getWritableDatabase();
  }

  /**
   * 更新学习记录数据，没有可更新的记录时插入新记录
   */
  RecordSession updateStudyRecord(String uid, String cwareId, String videoId, String recordJson, String guid,
                                  String timeStamp) {
    // Returns null without writing when uid, cwareId or videoId is empty. Otherwise the returned
    // session is the guid and time of the row that now holds recordJson, so a caller that passes
    // it back on the next call rewrites that same row instead of adding one.
    if (!checkStrValuesNotEmpty(uid, cwareId, videoId)) {
      LogUtil.warn("RecordDBManager", "updateStudyRecord: !checkStrValuesNotEmpty(uid, cwareID, videoID)");
      return null;
    }
    ContentValues cv = new ContentValues();
    cv.put("uid", uid);
    cv.put("cwareID", cwareId);
    cv.put("videoID", videoId);
    cv.put("recordJson", recordJson);
    String time = System.currentTimeMillis() + "";

    // A fresh UUID is made on every call but is used only when no session was supplied.
    String newGuid = UUID.randomUUID().toString();
    RecordSession result;
    // A missing guid or timeStamp starts a new session. The row is inserted with the new guid and
    // the current System.currentTimeMillis value as a decimal string, and the insert result is
    // only logged.
    if (!checkStrValuesNotEmpty(guid, timeStamp)) {
      LogUtil.debug("RecordDBManager", "updateStudyRecord: !checkStrValuesNotEmpty(guid, timeStamp)");
      cv.put("guid", newGuid);
      cv.put("time", time);
      LogUtil.info("RecordDBManager", "updateStudyRecord !checkStrValuesNotEmpty(guid, timeStamp) : inserted --> " + insert("STUDY_RECORD", null, cv));
      result = new RecordSession(newGuid, time);
      return result;
    }

    cv.put("guid", guid);
    cv.put("time", timeStamp);

    // All five columns must match, so a session stays tied to the user, courseware and video it
    // was created with; a known guid under a different video matches nothing.
    String whereClause = "uid= ? and cwareID= ? and videoID= ? and guid= ? and time= ?";

    int effectCount = update("STUDY_RECORD",
        cv, whereClause, new String[] { uid, cwareId, videoId, guid, timeStamp });

    boolean isUpdate = effectCount > 0;

    result = new RecordSession(guid, timeStamp);

    // When no row matched, for example after deleteStudyRecord removed it, the row is inserted
    // again under the caller's guid and timeStamp, so the returned session still points at a row.
    if (!isUpdate) {
      LogUtil.info("RecordDBManager", "updateStudyRecord: !isUpdate inserted--> " + insert("STUDY_RECORD", null, cv));
    }

    return result;
  }

  /**
   * 删除record数据
   */
  void deleteStudyRecord(String guid) {
    // Removes every STUDY_RECORD row with this guid; a guid that StringUtil.isEmpty reports as
    // empty is ignored.
    if (!StringUtil.isEmpty(guid)) {
      delete("STUDY_RECORD", "guid = ?", new String[] { guid });
    }
  }

  /**
   * Reads a column by name from the current row. The name must be a column of the queried table,
   * because getColumnIndex gives -1 for an unknown name.
   */
  private String getCursorString(Cursor cursor, String key) {
    return cursor.getString(cursor.getColumnIndex(key));
  }

  /**
   * 取出record表的数据（最多100条）
   */
  LinkedHashMap<String, RecordKeyItem> queryStudyRecords() {
    // Returns null, not an empty map, when the table is empty or no cursor comes back. Keys are
    // guids in cursor order; since guid is not unique in the schema, a later row with the same
    // guid replaces the earlier value but keeps the key's first position.
    LinkedHashMap<String, RecordKeyItem> map = null;
    // LIMIT 0,100 means offset 0 and at most 100 rows; with no ORDER BY, the rows come in whatever
    // order SQLite returns.
    String where = "SELECT * FROM STUDY_RECORD LIMIT 0,100";
    Cursor cursor = rawQuery(where, null);
    try {
      if (cursor != null && cursor.getCount() > 0) {
        map = new LinkedHashMap<>(cursor.getCount());
        while (cursor.moveToNext()) {
          String guid = getCursorString(cursor, "guid");
          String uid = getCursorString(cursor, "uid");
          String cwareID = getCursorString(cursor, "cwareID");
          String videoID = getCursorString(cursor, "videoID");
          String time = getCursorString(cursor, "time");
          String recordJson = getCursorString(cursor, "recordJson");

          RecordKeyItem recordKeyItem = new RecordKeyItem(guid, uid, cwareID, videoID, recordJson);
          recordKeyItem.setTime(time);
          map.put(guid, recordKeyItem);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The cursor is closed after the catch, so a row that fails to read still leaves the cursor
    // closed and returns the map built so far.
    if (cursor != null) {
      cursor.close();
    }

    return map;
  }

  /**
   * 保存播放记录数据
   *
   * @param playRecordKeyItem playRecordKeyItem
   * @return 更新或插入成功返回true，否则返回false
   */
  public boolean savePlayRecord(PlayRecordKeyItem playRecordKeyItem) {
    // Updates the rows matching eduSubjectID, cwareID, videoID and uid, and inserts only when none
    // matched, so the result is false only for a null item or a failed insert. Example: saving the
    // same video with nextBeginTime "30" and then "90" leaves one row holding "90".
    boolean result = false;
    if (playRecordKeyItem == null) {
      return false;
    }
    String eduSubjectId = playRecordKeyItem.getEduSubjectID();
    String cwareId = playRecordKeyItem.getCwareId();
    String videoId = playRecordKeyItem.getVideoId();
    String uid = playRecordKeyItem.getUid();
    String[] args = new String[] { eduSubjectId, cwareId, videoId, uid };

    String updateTime;

    ContentValues cv = new ContentValues();
    cv.put("uid", playRecordKeyItem.getUid());
    cv.put("cwareID", playRecordKeyItem.getCwareId());
    cv.put("videoID", playRecordKeyItem.getVideoId());
    cv.put("cwareUrl", playRecordKeyItem.getCwareUrl());
    //更新时间为空时使用当前时间
    if (TextUtils.isEmpty(playRecordKeyItem.getUpdateTime())) {
      updateTime = StudyRecordTracker.formatDate(new Date());
    } else {
      updateTime = playRecordKeyItem.getUpdateTime();
    }
    cv.put("updateTime", updateTime);
    cv.put("nextBeginTime", playRecordKeyItem.getNextBeginTime());
    cv.put("synStatus", playRecordKeyItem.getSynStatus());
    cv.put("eduSubjectID", playRecordKeyItem.getEduSubjectID());
    cv.put("videoName", playRecordKeyItem.getVideoName());
    // cwareName is written only when non-null, so an update with a null name keeps the stored one;
    // other null fields overwrite their columns with NULL.
    if (playRecordKeyItem.getCwareName() != null) {
      cv.put("cwareName", playRecordKeyItem.getCwareName());
    }
    cv.put("cwID", playRecordKeyItem.getCwId());

    String whereClause = "eduSubjectID = ? and cwareID = ? and videoID = ? and uid = ?";

    int update = update("PLAY_RECORD", cv, whereClause, args);

    // The updated row count decides the branch: zero or less falls through to insert.
    boolean isInsert = update <= 0;

    if (isInsert) {
      // A row id that is not positive counts as a failed insert.
      long insertId = insert("PLAY_RECORD", null, cv);
      //插入失败
      if (insertId <= 0) {
        result = false;
      } else {
        result = true;
      }
    } else {
      result = true;
    }
    return result;
  }

  /**
   * 根据条件查询PLAY_RECORD中的数据
   */
  public LinkedList<PlayRecordKeyItem> queryPlayRecords(String whereSql) {
    // No arguments are bound, so whereSql must carry its values inline; a null whereSql selects
    // the whole table.
    return queryPlayRecords(whereSql, null);
  }

  /**
   * whereSql is appended verbatim after "where", so it may also carry ORDER BY, as
   * getLastPlayPosition does, and selectionArgs fill its ? marks in order. Returns null when
   * nothing matched. An exception while reading is logged and returns the list built so far, or
   * null, and the finally block closes the cursor.
   */
  private LinkedList<PlayRecordKeyItem> queryPlayRecords(String whereSql, String[] selectionArgs) {

    String sql;
    if (whereSql == null) {
      sql = "SELECT * FROM PLAY_RECORD";
    } else {
      sql = "SELECT * FROM PLAY_RECORD where " + whereSql;
    }
    LinkedList<PlayRecordKeyItem> playRecordKeyItems = null;
    Cursor cursor = rawQuery(sql, selectionArgs);
    try {
      if (cursor != null && cursor.getCount() > 0) {
        playRecordKeyItems = new LinkedList<>();
        while (cursor.moveToNext()) {
          String uid = getCursorString(cursor, "uid");
          String videoId = getCursorString(cursor, "videoID");
          String cwareId = getCursorString(cursor, "cwareID");
          String updateTime = getCursorString(cursor, "updateTime");
          String nextPlayTime = getCursorString(cursor, "nextBeginTime");
          String cwareUrl = getCursorString(cursor, "cwareUrl");
          String synStatus = getCursorString(cursor, "synStatus");
          String eduSubjectId = getCursorString(cursor, "eduSubjectID");
          String videoName = getCursorString(cursor, "videoName");
          String cwareName = getCursorString(cursor, "cwareName");
          String cwId = getCursorString(cursor, "cwID");
          PlayRecordKeyItem playRecordKeyItem = new PlayRecordKeyItem(uid, videoId, cwareId, updateTime,
                  nextPlayTime, cwareUrl, synStatus, eduSubjectId, videoName, cwareName, cwId);
          playRecordKeyItems.add(playRecordKeyItem);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil.warn("RecordDBManager", "selectPlayRecordList fail because:" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return playRecordKeyItems;
  }

  /**
   * 保存播放记录数据
   */
  public boolean savePlayRecords(List<PlayRecordKeyItem> playRecordKeyItems) {

    // Saves every item inside one transaction and stops at the first false. The transaction is
    // marked successful only when all saves returned true, and endTransaction without that mark
    // rolls back what the transaction covered. A null or empty list returns false before any
    // transaction begins.
    boolean result = false;
    if (playRecordKeyItems == null || playRecordKeyItems.size() == 0) {
      return false;
    }
    SQLiteDatabase database = getDatabase();
    try {
      database.beginTransaction();
      for (PlayRecordKeyItem playRecordKeyItem : playRecordKeyItems) {
        result = savePlayRecord(playRecordKeyItem);
        if (!result) {
          break;
        }
      }
      if (result) {
        database.setTransactionSuccessful();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // endTransaction sits in finally so the transaction ends even when a save throws; an
      // exception from endTransaction itself is only printed.
      try {
        if (database != null) {
          database.endTransaction();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return result;
  }

  /**
   * 获取最后播放的位置
   *
   * @param uid      用户ID
   * @param cwId     课件编号
   * @param cwareId  视频的课件ID
   * @param videoId  视频ID
   */
  public int getLastPlayPosition(String uid, String cwId, String cwareId, String videoId) {
    // Returns milliseconds: the newest matching row's nextBeginTime times 1000, so "75" gives
    // 75000. Returns 0 when no row matches, and also when the value is not an integer string,
    // because the NumberFormatException is caught while lastPlayPosition is still 0.
    int lastPlayPosition = 0;
    LinkedList<PlayRecordKeyItem> playRecordKeyItemList;
    try {
      String eduSubjectId = "";
      String where;
      String[] args;
      if (TextUtils.isEmpty(eduSubjectId)) {
        where = " uid = ?" +
                "  and videoID = ?" +
                " and cwareID = ? " +
                "ORDER BY updateTime DESC";
        // String.valueOf turns a null id into the text "null", which then matches only rows that
        // store that text.
        args = new String[] { String.valueOf(uid), String.valueOf(videoId), String.valueOf(cwareId) };
      } else {
        where = " uid = ? and  eduSubjectID = ? " + "and " +
                "videoID = ? " + "and " +
                "cwareID = ? " +
                "ORDER BY updateTime DESC";
        args = new String[] { String.valueOf(uid), String.valueOf(eduSubjectId), String.valueOf(videoId),
                String.valueOf(cwareId) };
      }
      // ORDER BY updateTime DESC travels inside the where text, so the first item has the greatest
      // updateTime under SQLite's text comparison.
      playRecordKeyItemList = queryPlayRecords(where, args);
      if (playRecordKeyItemList == null) {
        return 0;
      }
      if (playRecordKeyItemList.size() == 0) {
        return 0;
      }
      String nextBeginTime = playRecordKeyItemList.get(0).getNextBeginTime();
      lastPlayPosition = Integer.valueOf(nextBeginTime) * 1000;
    } catch (Exception e) {
      LogUtil.error("RecordDBManager", "getLastPlayPosition is fail,because:" + e.toString());
    }
    return lastPlayPosition;
  }

  /**
   * 获取需要更新的播放记录
   */
  public PlayRecordKeyItem getUpdatePlayRecord(PlayRecordKeyItem playRecordKeyItem) {
    // Attaches to the given item the history JSON of every row with synStatus 0 for its uid and
    // videoID, whatever the courseware. When none are found, queryPlayRecords gives null and the
    // JSON is "". The same object is returned.
    if (playRecordKeyItem == null) {
      LogUtil.warn("RecordDBManager", "getUpdatePlayRecord: playRecordKeyItem is null");
      return null;
    }

    String where = " synStatus = 0 and uid = ? and ";
    where += "videoID = ? ";
    String[] args = new String[] { String.valueOf(playRecordKeyItem.getUid()),
            String.valueOf(playRecordKeyItem.getVideoId()) };
    LinkedList<PlayRecordKeyItem> playRecordKeyItemList = queryPlayRecords(where, args);

    playRecordKeyItem.setPlayRecordJson(buildHistoryJson(playRecordKeyItemList));
    return playRecordKeyItem;
  }

  /**
   * 更改已经同步成功的数据
   */
  public boolean markPlayRecordsSynced(String uId) {
    // Sets synStatus to "1" on every PLAY_RECORD row of this uid; returns true when at least one
    // row changed.
    if (TextUtils.isEmpty(uId)) {
      LogUtil.warn("RecordDBManager", "updatePlayRecordsBySuccess is fail because is uid is null");
      return false;
    }
    ContentValues cv = new ContentValues();
    cv.put("synStatus", "1");
    String where = "uid = ?";
    return updatePlayRecords(cv, where, new String[] { uId });
  }

  /**
   * 更改单条已经同步成功的数据
   */
  public boolean markPlayRecordSynced(PlayRecordKeyItem playRecordKeyItem) {
    // Returns false for a null item, or when no row still has that updateTime.
    if (playRecordKeyItem == null) {
      LogUtil.warn("RecordDBManager", "updatePlayRecordSynStatus is fail because is playRecordKeyItem is null");
      return false;
    }
    ContentValues cv = new ContentValues();
    cv.put("synStatus", "1");
    String eduSubjectId = playRecordKeyItem.getEduSubjectID();
    String cwareId = playRecordKeyItem.getCwareId();
    String videoId = playRecordKeyItem.getVideoId();
    String uid = playRecordKeyItem.getUid();
    // Uses the same four-column key as savePlayRecord, so it hits the row that call wrote, and
    // only while its updateTime is the one read: a later save of the row stays unsynced.
    String where = "uid = ? and eduSubjectID = ? and cwareID = ? and "
            + "videoID = ? and updateTime = ? ";
    String[] args = new String[] { String.valueOf(uid), String.valueOf(eduSubjectId), String.valueOf(cwareId),
            String.valueOf(videoId), String.valueOf(playRecordKeyItem.getUpdateTime()) };
    return updatePlayRecords(cv, where, args);
  }

  /**
   * 更新数据
   */
  public boolean updatePlayRecords(ContentValues values, String where) {
    // No arguments are bound, so where must hold literal values; returns true only when at least
    // one row changed.
    return updatePlayRecords(values, where, null);
  }

  private boolean updatePlayRecords(ContentValues values, String where, String[] whereArgs) {
    int update = update("PLAY_RECORD", values, where, whereArgs);
    return update > 0;
  }
}
