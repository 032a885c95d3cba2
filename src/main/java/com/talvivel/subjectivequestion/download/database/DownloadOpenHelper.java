/*
 * Creates the SQLite file for download data and hands out one shared helper for it, which
 * DownloadDatabase uses to open a writable connection. onCreate builds three tables: chapter,
 * video and download_video. The last one adds per-download size, downloaded size, media type,
 * local path, update time and several state flags.
 */
package com.talvivel.subjectivequestion.download.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "download_video.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that already have the file.
     */
    private static final int DB_VERSION = 1;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * helper to other threads.
     */
    private static volatile DownloadOpenHelper instance;

    private DownloadOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Only the first call's context is used to build the helper, and later calls ignore their
     * argument. The null check outside the lock skips synchronization once the instance exists.
     */
    public static DownloadOpenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadOpenHelper.class) {
                if (instance == null) {
                    instance = new DownloadOpenHelper(context);
                }
            }
        }
        return instance;
    }


    /**
     * Runs only when the database file is first created. Most ids and flags are stored as TEXT.
     * video_order is integer in video but TEXT in download_video, so ordering by it there compares
     * strings, for example "10" before "2".
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建章节表
        db.execSQL("CREATE TABLE IF NOT EXISTS chapter ( _id integer primary key autoincrement, " +
                "cware_id TEXT, " +
                "chapter_id TEXT, " +
                "chapter_name TEXT, " +
                "cw_id TEXT, " +
                "cware_name TEXT, " +
                "status TEXT, " +
                "demo TEXT)");

        // 创建视频表
        db.execSQL("CREATE TABLE IF NOT EXISTS video ( _id integer primary key autoincrement, " +
                "cware_id TEXT, " +
                "chapter_id TEXT, " +
                "video_id TEXT, " +
                "video_name TEXT, " +
                "video_zip_url TEXT, " +
                "video_hd_zip_url TEXT, " +
                "video_url TEXT, " +
                "video_hd_url TEXT, " +
                "video_type TEXT, " +
                "video_order integer, " +
                "video_len TEXT, " +
                "audio_url TEXT, " +
                "audio_zip_url TEXT, " +
                "mod_time TEXT, " +
                "status TEXT, " +
                "is_play TEXT, " +
                "demo TEXT)");

        // 创建视频下载表
        db.execSQL("CREATE TABLE IF NOT EXISTS download_video ( _id integer primary key autoincrement, " +
                "cware_id TEXT, " +
                "cw_id TEXT, " +
                "uid TEXT, " +
                "chapter_id TEXT, " +
                "video_id TEXT, " +
                "video_name TEXT, " +
                "video_zip_url TEXT, " +
                "video_hd_zip_url TEXT, " +
                "video_url TEXT, " +
                "video_hd_url TEXT, " +
                "video_type TEXT, " +
                "video_len TEXT, " +
                "audio_url TEXT, " +
                "audio_zip_url TEXT, " +
                "mod_time TEXT, " +
                "status integer, " +
                "size TEXT, " + //下载视频的总大小
                "download_size TEXT, " + //已经下载的视频大小
                "media_type TEXT, " + //资源类型
                "path TEXT, " +//下载地址
                "update_time TEXT, " +//最后操作时间
                "is_download TEXT, " +//下载状态
                "video_order TEXT, " +//视频顺序
                "is_proxy TEXT, " +//是否作为代理
                "is_play TEXT, " +//是否去过在线播放
                "demo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
