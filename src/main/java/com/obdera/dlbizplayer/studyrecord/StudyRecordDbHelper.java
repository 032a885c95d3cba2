/*
 * Opens the app's study_record.db at schema version 1 and creates the STUDY_RECORD and PLAY_RECORD
 * tables that RecordDbManager uses; every column is TEXT apart from the autoincrement _id. One
 * instance is built from AppContext on the first getInstance call.
 */
package com.obdera.dlbizplayer.studyrecord;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.framework.app.AppContext;

public class StudyRecordDbHelper extends SQLiteOpenHelper {

  private static class StudyRecordDbHelperHolder {
    private static final StudyRecordDbHelper INSTANCE
          = new StudyRecordDbHelper(AppContext.getContext(),
                                              "study_record.db", null, 1);
  }

  private StudyRecordDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  public static StudyRecordDbHelper getInstance() {
    return StudyRecordDbHelperHolder.INSTANCE;
  }

  @Override public void onCreate(SQLiteDatabase db) {

    // One catch covers both statements, so if the first fails the second is skipped and the error
    // is only printed.
    try {
      //创建录播播放记录同步表
      db.execSQL("CREATE TABLE IF NOT EXISTS STUDY_RECORD(_id INTEGER primary key autoincrement,uid TEXT,guid TEXT,cwareID TEXT,videoID TEXT,time TEXT,recordJson TEXT)");

      db.execSQL("CREATE TABLE IF NOT EXISTS PLAY_RECORD(_id INTEGER primary key autoincrement,uid TEXT,cwareID TEXT,videoID TEXT,nextBeginTime TEXT,updateTime TEXT,cwareUrl TEXT,eduSubjectID TEXT,synStatus TEXT,videoName TEXT,cwareName TEXT,cwID TEXT)");
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Rerunning onCreate with IF NOT EXISTS only adds a table that is missing; it never alters or
    // drops an existing one, so changing a table's columns takes more than raising the version.
    onCreate(db);
  }
}
