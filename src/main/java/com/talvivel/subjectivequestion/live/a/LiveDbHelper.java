/*
 * Opens live.db at schema version 1 as one process-wide helper, and creates its two tables on
 * first open. study_cc_action holds playback segments with a sync status. video_history holds a
 * resume position for each user, course and video.
 */
package com.talvivel.subjectivequestion.live.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 直播室dbhelper
 */
public class LiveDbHelper extends SQLiteOpenHelper {

    /**
     * 版本号
     */
    private static final int VERSION = 1;
    /**
     * 数据库名
     */
    private static final String DB_NAME = "live.db";
    private static volatile LiveDbHelper instance;

    private LiveDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Double-checked locking on the volatile field builds the helper once. The context given on
     * the first call is the one kept, and contexts passed later are ignored.
     */
    public static LiveDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LiveDbHelper.class) {
                if (instance == null) {
                    instance = new LiveDbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this statement run against a file that already has the table without
        // failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS study_cc_action("
                + "_id integer primary key autoincrement,"
                + "uid TEXT,"
                + "cwareID TEXT,"
                + "videoID TEXT,"
                + "systimeStart TEXT,"
                + "sysTimeEnd TEXT,"
                + "videoTimeStart TEXT,"
                + "videoTimeEnd TEXT,"
                + "speed TEXT,"
                + "updateTime NUMERIC,"
                + "videolenth TEXT,"
                + "synstatus TEXT,"
                + "recordRandom TEXT,"
                + "zbType TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS video_history ("
                + "_id integer primary key autoincrement,"
                + "uid TEXT,"//用户id
                + "cWareId TEXT,"//课程id
                + "nextBeginTime INTEGER,"//下次开始播放的时间
                + "videoId TEXT,"//视频id
                + "eduSubjectId TEXT ,"//科目id
                + "flag TEXT "
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
