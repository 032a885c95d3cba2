/*
 * Stores course chapters, their videos and download records in the SQLite store reached through
 * DownloadDatabase, and reads them back as CourseInfo, VideoPart and Video objects. saveChapters
 * mirrors the course outline into the chapter and video tables. The download_video table holds
 * each download's status, sizes, path and play flag, and most methods find its rows by cw_id,
 * video_id and media_type. Writers such as saveDownloadVideo, updateDownloadProgress and
 * markDownloadComplete move a row through its states, while the course and video queries split
 * rows by is_download = 1 against any other value. Each database call sits inside a try block that
 * prints and swallows exceptions, so callers see only empty or default results on failure.
 */
package com.talvivel.subjectivequestion.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.download.model.BaseFile;
import com.obdera.download.model.DownloadIndex;
import com.obdera.framework.tool.util.DateUtil;
import com.obdera.base.common.util.ListUtil;
import com.talvivel.subjectivequestion.download.database.DownloadDatabase;
import com.talvivel.subjectivequestion.study.model.entity.CourseInfo;
import com.talvivel.subjectivequestion.study.model.entity.Video;
import com.talvivel.subjectivequestion.study.model.entity.VideoPart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 章节及下载视频的数据库操作
 */
public class VideoDownloadDb {


    /**
     * Upserts every chapter and then its videos. Each chapter is looked up by chapter_id and
     * cware_id; it is inserted when absent, and otherwise only chapter_name is refreshed. Each
     * video is then handled the same way, keyed by chapter_id, cware_id and video_id. A null list
     * is ignored. Nothing wraps the loop in a transaction, so chapters written before a failure
     * stay written.
     */
    public static void saveChapters(List<VideoPart> chapters) {

        if (chapters == null) {
            return;
        }

        // Both cursors are reused across iterations. Each is closed before it is reassigned, and
        // the finally block closes whichever is still open, so at most one chapter cursor and one
        // video cursor are live at a time.
        Cursor cursorChapter = null;
        Cursor cursorVideo = null;
        try {
            for (int i = 0; i < chapters.size(); i++) {
                // 查询章节是否已经保存
                if (cursorChapter != null) {
                    cursorChapter.close();
                }
                cursorChapter = DownloadDatabase.getInstance().rawQuery("select * from chapter where chapter_id = ? and cware_id = ?",
                        new String[]{chapters.get(i).getPartID(), chapters.get(i).getCwareID()});

                // A null cursor falls through to the update branch, so only a query that really
                // returned zero rows leads to an insert. When a row exists, its cware_id, cw_id
                // and cware_name keep their first stored values.
                if (cursorChapter != null && cursorChapter.getCount() == 0) {
                    // 若数据库中不存在该课程的章节，则插入
                    ContentValues cvChapter = new ContentValues();
                    cvChapter.put("cware_id", chapters.get(i).getCwareID().trim());
                    cvChapter.put("chapter_id", chapters.get(i).getPartID().trim());
                    cvChapter.put("chapter_name", chapters.get(i).getPartName());
                    cvChapter.put("cw_id", chapters.get(i).getCwID().trim());
                    cvChapter.put("cware_name", chapters.get(i).getSelCourseTitle());

                    DownloadDatabase.getInstance().insert("chapter", null, cvChapter);

                } else {
                    // 更新章节名称
                    ContentValues cvChapter = new ContentValues();
                    cvChapter.put("chapter_name", chapters.get(i).getPartName());
                    DownloadDatabase.getInstance().update("chapter", cvChapter, "chapter_id = ? and cware_id = ?",
                            new String[]{chapters.get(i).getPartID(), chapters.get(i).getCwareID()});
                }
                // Each chapter must carry a non-null video list. An exception here is caught below
                // and stops the remaining chapters as well.
                for (int j = 0; j < chapters.get(i).getVideoList().size(); j++) {
                    Video video = chapters.get(i).getVideoList().get(j);
                    // 查询视频是否已经保存
                    if (cursorVideo != null) {
                        cursorVideo.close();
                    }
                    cursorVideo = DownloadDatabase.getInstance().rawQuery("select * from video " +
                                    "where chapter_id = ? and cware_id = ? and video_id =  ?",
                            new String[]{chapters.get(i).getPartID(), chapters.get(i).getCwareID(), video.getVideoID()});

                    // The insert copies the chapter's cware_id and chapter_id onto the video row,
                    // so queryChapters can later find the video with that same pair.
                    if (cursorVideo != null && cursorVideo.getCount() == 0) {
                        // 若数据库中不存在该视频，则插入
                        ContentValues cvVideo = new ContentValues();
                        cvVideo.put("cware_id", chapters.get(i).getCwareID());
                        cvVideo.put("chapter_id", chapters.get(i).getPartID());
                        cvVideo.put("video_id", video.getVideoID().trim());
                        cvVideo.put("video_name", video.getVideoName());
                        cvVideo.put("video_url", video.getVideoUrl());
                        cvVideo.put("video_hd_url", video.getVideoHDUrl());
                        cvVideo.put("video_zip_url", video.getZipVideoUrl());
                        cvVideo.put("video_hd_zip_url", video.getZipVideoHDUrl());
                        cvVideo.put("video_len", video.getLength());
                        cvVideo.put("video_type", video.getVideoType());
                        cvVideo.put("audio_url", video.getAudioUrl());
                        cvVideo.put("audio_zip_url", video.getZipAudioUrl());
                        cvVideo.put("video_order", video.getVideoOrder());
                        DownloadDatabase.getInstance().insert("video", null, cvVideo);
                    } else {
                        // 更新视频字段，章节和课程标识不变
                        ContentValues cvVideo = new ContentValues();
                        cvVideo.put("video_name", video.getVideoName());
                        cvVideo.put("video_url", video.getVideoUrl());
                        cvVideo.put("video_hd_url", video.getVideoHDUrl());
                        cvVideo.put("video_zip_url", video.getZipVideoUrl());
                        cvVideo.put("video_hd_zip_url", video.getZipVideoHDUrl());
                        cvVideo.put("video_len", video.getLength());
                        cvVideo.put("video_type", video.getVideoType());
                        cvVideo.put("audio_url", video.getAudioUrl());
                        cvVideo.put("audio_zip_url", video.getZipAudioUrl());
                        cvVideo.put("video_order", video.getVideoOrder());
                        // The WHERE clause uses the same three keys as the lookup above, so only
                        // the row found there is rewritten.
                        DownloadDatabase.getInstance().update("video", cvVideo,
                                "chapter_id = ? and cware_id = ? and video_id = ?",
                                new String[]{chapters.get(i).getPartID(),
                                        chapters.get(i).getCwareID(),
                                        video.getVideoID()});
                    }
                }
            }
        } catch (Exception e) {
            // Any exception aborts all chapters not yet processed. It is only printed, so the
            // caller cannot tell a partial save from a full one.
            e.printStackTrace();
        } finally {
            if (cursorChapter != null) {
                cursorChapter.close();
            }
            if (cursorVideo != null) {
                cursorVideo.close();
            }
        }

    }

    /**
     * 保存将要下载的视频
     *
     * @param video：待下载的视频
     * @param isDownload:0：未下载，1：已下载
     */
    public static void saveDownloadVideo(Video video, int mediaType, String uid, String isDownload) {
        // Builds a complete download_video row and writes it as an upsert. It first updates the
        // row matching cw_id, video_id and media_type, and inserts the same values only when no
        // row changed. Every call rewrites every column, including status and path taken from the
        // Video.
        try {
            // 下载表
            ContentValues cvDownload = new ContentValues();
            cvDownload.put("uid", uid);
            cvDownload.put("cw_id", video.getCwID());
            cvDownload.put("cware_id", video.getCwareID());
            cvDownload.put("chapter_id", video.getChapterID());
            cvDownload.put("video_id", video.getVideoID());
            cvDownload.put("video_name", video.getVideoName());
            cvDownload.put("video_url", video.getVideoUrl());
            cvDownload.put("video_hd_url", video.getVideoHDUrl());
            cvDownload.put("video_zip_url", video.getZipVideoUrl());
            cvDownload.put("video_hd_zip_url", video.getZipVideoHDUrl());
            cvDownload.put("video_len", video.getLength());
            cvDownload.put("video_type", video.getVideoType());
            cvDownload.put("audio_url", video.getAudioUrl());
            cvDownload.put("audio_zip_url", video.getZipAudioUrl());
            // mediaType is stored as an int here but bound as a string in the WHERE clause, e.g. 2
            // becomes "2", which is the form the other methods bind.
            cvDownload.put("media_type", mediaType);
            cvDownload.put("path", video.getDownloadPath());
            cvDownload.put("video_order", video.getVideoOrder());
            // update_time is the current time formatted by DateUtil. queryDownloadedCourses and
            // queryDownloadingCourses sort on it in descending order, so saving any video moves
            // its course toward the top of those lists.
            cvDownload.put("update_time", DateUtil.format(new Date()));
            cvDownload.put("status", video.getDownloadStatus());
            // is_download is the caller's flag ("0" or "1" per the method doc). The course and
            // video queries use it to separate finished rows from pending ones.
            cvDownload.put("is_download", isDownload);
            int updatedRows = DownloadDatabase.getInstance().update("download_video", cvDownload,
                    "cw_id = ? and video_id = ? and media_type = ?",
                    new String[]{video.getCwID(), video.getVideoID(), String.valueOf(mediaType)});
            // update returns the number of rows it changed, so 0 means no row had this key and the
            // same values are inserted as a new row.
            if (updatedRows <= 0) {
                // 更新行数为0，插入数值
                DownloadDatabase.getInstance().insert("download_video", null, cvDownload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新播放状态
     */
    public static void updatePlayState(Video video, int mediaType, String uid, String isPlay) {
        // Writes only is_play on the row matched by cw_id, video_id and media_type. The query
        // methods read that value back through Video.setPlay. When nothing matches, the fallback
        // insert writes just the is_play column.
        try {
            // 下载表
            ContentValues cvDownload = new ContentValues();
            cvDownload.put("is_play", isPlay);
            int updatedRows = DownloadDatabase.getInstance().update("download_video", cvDownload,
                    "cw_id = ? and video_id = ? and media_type = ?",
                    new String[]{video.getCwID(), video.getVideoID(), String.valueOf(mediaType)});
            if (updatedRows <= 0) {
                // 更新行数为0，插入数值
                DownloadDatabase.getInstance().insert("download_video", null, cvDownload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新本地存储路径
     *
     * @param path    本地存储路径
     */
    public static void updateDownloadPath(String cwID, String videoId, String uid, String path, int mediaType) {
        // Plain update with no insert fallback: when no row has this cw_id, video_id and
        // media_type, nothing changes. queryVideoPath reads this column back.
        String sql = "update download_video set path = ? where cw_id =? and video_id = ? and media_type = ?";
        try {
            DownloadDatabase.getInstance().execSQL(sql, new Object[]{path, cwID, videoId, String.valueOf(mediaType)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新下载进度
     */
    public static void updateDownloadProgress(BaseFile downloadEntity) {
        // Null entities are ignored. The DownloadIndex supplies the row key, and size, status and
        // download_size are written as decimal strings, e.g. a file size of 10485760 is stored as
        // "10485760". The query methods turn these back into numbers with Long.parseLong and
        // Integer.parseInt.
        if (downloadEntity == null) {
            return;
        }
        DownloadIndex targetIndex = downloadEntity.getDownloadIndex();
        // 更新视频下载表
        String sql = "update download_video set size = ?,status = ?,download_size = ? where cw_id =? and video_id = ? and media_type = ?";
        Object[] params = new Object[]{String.valueOf(downloadEntity.getFileSize())
                , String.valueOf(downloadEntity.getDownloadStatus())
                , String.valueOf(downloadEntity.getDownloadSize()),
                targetIndex.getCwId(), targetIndex.getVideoId(), targetIndex.getMediaType()};
        try {
            DownloadDatabase.getInstance().execSQL(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新下载状态
     */
    public static void updateDownloadStatus(BaseFile downloadEntity) {
        // Uses the same key as updateDownloadProgress but writes only status and leaves the sizes
        // as they were. A missing row is not created.
        if (downloadEntity == null) {
            return;
        }
        DownloadIndex targetIndex = downloadEntity.getDownloadIndex();
        // 更新视频下载表
        String sql = "update download_video set status = ? where cw_id =? and video_id = ? and media_type = ?";
        Object[] params = new Object[]{String.valueOf(downloadEntity.getDownloadStatus())
                , targetIndex.getCwId(), targetIndex.getVideoId(), targetIndex.getMediaType()};
        try {
            DownloadDatabase.getInstance().execSQL(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载完成后调用
     */
    public static void markDownloadComplete(BaseFile downloadEntity) {
        if (downloadEntity == null) {
            return;
        }
        DownloadIndex targetIndex = downloadEntity.getDownloadIndex();
        String isProxy;
        // The proxy flag reflects the download manager's setting at the moment the download
        // completes.
        if (com.obdera.dldownload.download.DownloadManager.getInstance().isProxyEnabled()) {
            isProxy = "1";//使用了代理
        } else {
            isProxy = "2";//未使用代理
        }
        // 更新视频下载表
        String sql = "update download_video set size = ?," +
                "download_size = ?," +
                "is_proxy = ?," +
                "status = 1," +
                "is_download = 1 where cw_id =? and video_id = ? and media_type = ?";
        // The statement sets status and is_download to 1 as literals. That moves the row into
        // queryDownloadedVideos and queryDownloadedCourses and includes it in sumDownloadedSizeMb.
        Object[] params = new Object[]{String.valueOf(downloadEntity.getFileSize())
                , String.valueOf(downloadEntity.getDownloadSize())
                , isProxy,
                targetIndex.getCwId(), targetIndex.getVideoId(), targetIndex.getMediaType()};
        try {
            DownloadDatabase.getInstance().execSQL(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除下载的视频
     */
    public static void deleteDownloadVideo(String cw_id, String videoId, String mediaType) {
        try {
            // Deletes the row or rows with this cw_id, video_id and media_type. mediaType arrives
            // already as a String and is bound as-is, matching the String.valueOf form the writers
            // bind.
            DownloadDatabase.getInstance().execSQL("delete from download_video where cw_id =? and video_id = ? and media_type = ?", new Object[]{cw_id, videoId, mediaType});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某个课程指定下载状态的视频
     */
    public static void deleteCourse(String cwId, String cwareId, String isDownload, String mediaType) {
        try {
            // Clears one course's rows in a single download state. Passing "1" as isDownload
            // removes only finished downloads and keeps rows with any other is_download value.
            DownloadDatabase.getInstance().execSQL("delete from download_video where cw_id =? and cware_id =? and is_download =? and media_type = ?", new Object[]{cwId, cwareId, isDownload, mediaType});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找视频的路径
     */
    public static String queryVideoPath(String cwId, String videoId, String mediaType) {
        // path starts as "", so a missing row or a failed query returns an empty string. A row
        // whose path column is SQL NULL returns null, because Cursor.getString yields null for
        // NULL.
        String path = "";
        String sql = "select path from download_video  where cw_id = ?  and video_id = ?  and media_type = ?";
        Cursor cursor = null;
        try {
            cursor = DownloadDatabase.getInstance().rawQuery(sql, new String[]{cwId, videoId, mediaType});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // 路径
                    path = cursor.getString(cursor.getColumnIndex("path"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 查询已下载完成的课程
     */
    public static ArrayList<CourseInfo> queryDownloadedCourses(String uid, int mediaType) {
        // The inner join keeps only download rows whose cware_id also exists in the chapter table,
        // so downloads saved without an earlier saveChapters are not listed. DISTINCT collapses a
        // course's many video rows into one per (cware_id, cw_id, cware_name) triple. If two
        // chapters of a course stored different cware_name values, the course appears once per
        // name.
        String sql = "select distinct a.cware_id, a.cw_id, b.cware_name from download_video as a inner join chapter as b on "
                + " a.media_type = ? and a.is_download=1 "
                + "and a.cware_id = b.cware_id order by a.update_time desc";
        Cursor cursor = null;
        ArrayList<CourseInfo> courses = new ArrayList<>();
        try {
            cursor = DownloadDatabase.getInstance().rawQuery(sql, new String[]{String.valueOf(mediaType)});

            while (cursor.moveToNext()) {
                CourseInfo course = new CourseInfo();
                course.setCwId(cursor.getString(cursor.getColumnIndex("cw_id")));
                course.setCwareId(cursor.getString(cursor.getColumnIndex("cware_id")));
                // A row with a null cware_name is dropped entirely rather than added with a blank
                // name.
                if (cursor.getString(cursor.getColumnIndex("cware_name")) == null) {
                    // 课程名字为空时跳过
                } else {
                    course.setCourseName(cursor.getString(cursor.getColumnIndex("cware_name")));
                    // 查询该课程在视频下载表中的已下载视频

                    ArrayList<Video> videos = queryCompletedVideos(uid, course.getCwId(), String.valueOf(mediaType));
                    if (!ListUtil.isEmpty(videos)) {
                        course.setDownloadingNum(videos.size());
                    } else {
                        course.setDownloadingNum(0);
                    }
                    courses.add(course);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return courses;
    }

    /**
     * 查询未下载完成的课程
     */
    public static ArrayList<CourseInfo> queryDownloadingCourses(String uid, int mediaType) {
        // Same join as queryDownloadedCourses, but filtered on is_download <> 1. Under SQL
        // comparison rules a NULL is_download passes neither this test nor = 1, so such rows
        // appear in neither course list.
        String sql = "select distinct a.cware_id, a.cw_id, b.cware_name from download_video as a inner join " +
                "chapter as b on  a.media_type = ? and a.is_download<>1 " +
                "and a.cware_id = b.cware_id order by a.update_time desc";
        Cursor cursor = null;
        ArrayList<CourseInfo> courses = new ArrayList<>();
        try {
            cursor = DownloadDatabase.getInstance().rawQuery(sql, new String[]{String.valueOf(mediaType)});
            while (cursor.moveToNext()) {
                CourseInfo course = new CourseInfo();
                course.setCwId(cursor.getString(cursor.getColumnIndex("cw_id")));
                course.setCwareId(cursor.getString(cursor.getColumnIndex("cware_id")));
                if (cursor.getString(cursor.getColumnIndex("cware_name")) == null) {
                    // 课程名字为空时跳过
                } else {
                    course.setCourseName(cursor.getString(cursor.getColumnIndex("cware_name")));
                    // 查询该课程在视频下载表中的未下载完成视频
                    ArrayList<Video> videos = queryUndownloadedVideos(uid, course.getCwId(), String.valueOf(mediaType));
                    // 查询该课程在视频下载表中的正在下载中的视频数目
                    if (!ListUtil.isEmpty(videos)) {
                        course.setDownloadingNum(videos.size());
                    } else {
                        course.setDownloadingNum(0);
                    }
                    courses.add(course);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return courses;
    }

    /**
     * 查询未下载完成的视频
     *
     * @param uid  学生标识
     * @param cwId 课程标识
     */
    public static ArrayList<Video> queryUndownloadedVideos(String uid, String cwId, String mediaType) {
        // Returns the unfinished download rows for one cw_id and media type, in ascending
        // video_order, each mapped to a Video. If reading fails part way, e.g. on a non-numeric
        // size, the loop ends and the videos built so far are returned.
        String sql = "";
        ArrayList<Video> videos = new ArrayList<>();
        sql = "select * from download_video  where cw_id = ? " +
                " and media_type = ? " +
                " and is_download<>1 order by video_order asc ";
        Cursor cursor = null;
        try {
            cursor = DownloadDatabase.getInstance().rawQuery(sql, new String[]{cwId, mediaType});

            while (cursor.moveToNext()) {
                Video video = new Video();
                video.setVideoName(cursor.getString(cursor.getColumnIndex("video_name")));
                video.setVideoID(cursor.getString(cursor.getColumnIndex("video_id")));
                video.setAudioUrl(cursor.getString(cursor.getColumnIndex("audio_url")));
                video.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
                video.setVideoHDUrl(cursor.getString(cursor.getColumnIndex("video_hd_url")));
                video.setZipVideoUrl(cursor.getString(cursor.getColumnIndex("video_zip_url")));
                video.setZipVideoHDUrl(cursor.getString(cursor.getColumnIndex("video_hd_zip_url")));
                video.setAudioUrl(cursor.getString(cursor.getColumnIndex("audio_url")));
                video.setZipAudioUrl(cursor.getString(cursor.getColumnIndex("audio_zip_url")));
                video.setPlay(cursor.getString(cursor.getColumnIndex("is_play")));
                // A stored status of 0 is reported as 4, which computeChapterStatus counts as
                // paused. Any other value passes through unchanged, and an empty or NULL status
                // leaves the Video's own default.
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("status")))) {
                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("status"))) == 0) {
                        video.setDownloadStatus(4);
                    } else {
                        video.setDownloadStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("status"))));
                    }
                }
                video.setDownloadPath(cursor.getString(cursor.getColumnIndex("path")));
                // Sizes are stored as strings by updateDownloadProgress and markDownloadComplete,
                // so they are parsed here. A blank value skips the setter and leaves the Video's
                // default.
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("download_size")))) {
                    video.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("download_size"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("size")))) {
                    video.setFileSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("size"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("media_type")))) {
                    video.setMediaType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("media_type"))));
                }

                video.setCwID(cursor.getString(cursor.getColumnIndex("cw_id")));

                video.setCwareID(cursor.getString(cursor.getColumnIndex("cware_id")));
                video.setChapterID(cursor.getString(cursor.getColumnIndex("chapter_id")));
                videos.add(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }

    /**
     * 查询已下载完成的视频
     *
     * @param uid      学生标识
     * @param cw_id ：课程标识
     */
    public static ArrayList<Video> queryDownloadedVideos(String uid, String cw_id, String mediaType) {
        // Same mapping as queryUndownloadedVideos, applied to rows with is_download = 1. A
        // finished row whose status is still 0 is therefore also reported as 4.
        String sql = "";
        ArrayList<Video> videos = new ArrayList<>();
        sql = "select * from download_video  where cw_id = ? " +
                " and media_type = ? " +
                " and is_download =1 order by video_order asc ";
        Cursor cursor = null;
        try {
            cursor = DownloadDatabase.getInstance().rawQuery(sql, new String[]{cw_id, mediaType});
            while (cursor.moveToNext()) {
                Video video = new Video();
                video.setVideoName(cursor.getString(cursor.getColumnIndex("video_name")));
                video.setVideoID(cursor.getString(cursor.getColumnIndex("video_id")));
                video.setAudioUrl(cursor.getString(cursor.getColumnIndex("audio_url")));
                video.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
                video.setVideoHDUrl(cursor.getString(cursor.getColumnIndex("video_hd_url")));
                video.setZipVideoUrl(cursor.getString(cursor.getColumnIndex("video_zip_url")));
                video.setZipVideoHDUrl(cursor.getString(cursor.getColumnIndex("video_hd_zip_url")));
                video.setAudioUrl(cursor.getString(cursor.getColumnIndex("audio_url")));
                video.setZipAudioUrl(cursor.getString(cursor.getColumnIndex("audio_zip_url")));
                video.setPlay(cursor.getString(cursor.getColumnIndex("is_play")));
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("status")))) {

                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("status"))) == 0) {
                        video.setDownloadStatus(4);
                    } else {
                        video.setDownloadStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("status"))));
                    }
                }
                video.setDownloadPath(cursor.getString(cursor.getColumnIndex("path")));
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("download_size")))) {
                    video.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("download_size"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("size")))) {
                    video.setFileSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("size"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("media_type")))) {
                    video.setMediaType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("media_type"))));
                }

                // cw_id, cware_id and chapter_id are copied back, so the Video carries the keys
                // that updateDownloadPath, deleteDownloadVideo and queryVideoStatus need.
                video.setCwID(cursor.getString(cursor.getColumnIndex("cw_id")));

                video.setCwareID(cursor.getString(cursor.getColumnIndex("cware_id")));
                video.setChapterID(cursor.getString(cursor.getColumnIndex("chapter_id")));
                videos.add(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }

    /**
     * 查询已下载完成的视频
     *
     * @param uid  学生标识
     * @param cwId 课程标识
     */
    private static ArrayList<Video> queryCompletedVideos(String uid, String cwId, String mediaType) {
        // Private copy of queryDownloadedVideos with the same filter, order and mapping.
        // queryDownloadedCourses uses only whether the result is empty and its size.
        String sql = "";
        ArrayList<Video> videos = new ArrayList<>();
        sql = "select * from download_video  where cw_id = ?  " +
                "and media_type = ?  and is_download=1 order by video_order asc ";
        Cursor cursor = null;
        try {
            cursor = DownloadDatabase.getInstance().rawQuery(sql, new String[]{cwId, mediaType});

            while (cursor.moveToNext()) {
                Video video = new Video();
                video.setVideoName(cursor.getString(cursor.getColumnIndex("video_name")));
                video.setVideoID(cursor.getString(cursor.getColumnIndex("video_id")));
                video.setAudioUrl(cursor.getString(cursor.getColumnIndex("audio_url")));
                video.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
                video.setVideoHDUrl(cursor.getString(cursor.getColumnIndex("video_hd_url")));
                video.setZipVideoUrl(cursor.getString(cursor.getColumnIndex("video_zip_url")));
                video.setZipVideoHDUrl(cursor.getString(cursor.getColumnIndex("video_hd_zip_url")));
                video.setAudioUrl(cursor.getString(cursor.getColumnIndex("audio_url")));
                video.setZipAudioUrl(cursor.getString(cursor.getColumnIndex("audio_zip_url")));
                video.setPlay(cursor.getString(cursor.getColumnIndex("is_play")));
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("status")))) {
                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("status"))) == 0) {
                        video.setDownloadStatus(4);
                    } else {
                        video.setDownloadStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("status"))));
                    }
                }
                video.setDownloadPath(cursor.getString(cursor.getColumnIndex("path")));
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("download_size")))) {
                    video.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("download_size"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("size")))) {
                    video.setFileSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("size"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("media_type")))) {
                    video.setMediaType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("media_type"))));
                }
                video.setCwID(cursor.getString(cursor.getColumnIndex("cw_id")));
                video.setCwareID(cursor.getString(cursor.getColumnIndex("cware_id")));
                video.setChapterID(cursor.getString(cursor.getColumnIndex("chapter_id")));
                videos.add(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }


    /**
     * 查询课程下的所有视频（章节分组）
     *
     * @param cwareId 课程标识
     * @return 章节列表
     */
    public static List<VideoPart> queryChapters(String cwareId, int mediaType) {


        // A null cwareId returns null rather than an empty list, so callers must check for null. A
        // course with no chapter rows returns an empty list.
        if (cwareId == null) {
            return null;
        }

        List<VideoPart> chapters = new ArrayList<>();
        VideoPart chapter;
        List<Video> videos;

        // 查询章节表
        String sql = "select * from chapter  where cware_id = ? ";
        Cursor cursor1 = null;
        Cursor cursor2 = null;
        try {
            // The chapter query has no ORDER BY, so chapters come back in whatever order SQLite
            // yields. Each chapter costs one video query, plus one status query per video.
            cursor1 = DownloadDatabase.getInstance().rawQuery(sql, new String[]{cwareId});

            while (cursor1.moveToNext()) {
                chapter = new VideoPart();
                chapter.setCwareID(cursor1.getString(cursor1.getColumnIndex("cware_id")));
                chapter.setPartID(cursor1.getString(cursor1.getColumnIndex("chapter_id")));
                chapter.setPartName(cursor1.getString(cursor1.getColumnIndex("chapter_name")));
                chapter.setCwID(cursor1.getString(cursor1.getColumnIndex("cw_id")));
                chapter.setSelCourseTitle(cursor1.getString(cursor1.getColumnIndex("cware_name")));

                // 查询视频表
                String videoSql = "select * from video  where cware_id = ?  and chapter_id = ?";
                // cursor2 is reused per chapter. Closing the previous cursor first keeps only one
                // video cursor open, and the finally block closes the last one.
                if (cursor2 != null) {
                    cursor2.close();
                }
                cursor2 = DownloadDatabase.getInstance().rawQuery(videoSql, new String[]{chapter.getCwareID(), chapter.getPartID()});
                videos = new ArrayList<>();
                while (cursor2.moveToNext()) {
                    Video video = new Video();
                    // Each video takes cware_id, cw_id and chapter_id from its chapter and
                    // mediaType from the argument, so it can address its download_video row even
                    // before one exists.
                    video.setCwareID(chapter.getCwareID());
                    video.setCwID(chapter.getCwID());
                    video.setChapterID(chapter.getPartID());
                    video.setMediaType(mediaType);
                    video.setVideoID(cursor2.getString(cursor2.getColumnIndex("video_id")));
                    video.setVideoName(cursor2.getString(cursor2.getColumnIndex("video_name")));
                    video.setVideoUrl(cursor2.getString(cursor2.getColumnIndex("video_url")));
                    video.setVideoHDUrl(cursor2.getString(cursor2.getColumnIndex("video_hd_url")));
                    video.setZipVideoUrl(cursor2.getString(cursor2.getColumnIndex("video_zip_url")));
                    video.setZipVideoHDUrl(cursor2.getString(cursor2.getColumnIndex("video_hd_zip_url")));
                    video.setAudioUrl(cursor2.getString(cursor2.getColumnIndex("audio_url")));
                    video.setZipAudioUrl(cursor2.getString(cursor2.getColumnIndex("audio_zip_url")));
                    video.setVideoOrder(cursor2.getString(cursor2.getColumnIndex("video_order")));
                    video.setPlay(cursor2.getString(cursor2.getColumnIndex("is_play")));
                    // The status is read straight from download_video through queryVideoStatus,
                    // without the 0-to-4 mapping that the download list queries apply. A video
                    // that was never queued reads as 0.
                    int downloadStatus = queryVideoStatus(chapter.getCwareID(), chapter.getPartID(), video.getVideoID(), mediaType);
                    video.setDownloadStatus(downloadStatus);
                    videos.add(video);
                }
                chapter.setVideoList(videos);
                chapter.setDownloadStatus(computeChapterStatus(videos));
                chapters.add(chapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }
        return chapters;
    }


    /*
     * 根据章节下各视频的下载状态，返回整个章节的下载状态
     */
    private static int computeChapterStatus(List<Video> videos) {
        // default state
        int status = 0;
        // Tallies statuses 1, 4, 0, and 2 or 3 together; any other value lands in no tally.
        // Examples: [1, 1, 3] has 2 of 3 finished and 1 downloading, so it gives 2. [4, 4] gives
        // 4. [1, 4] matches no rule and falls back to 0, as does a null or empty list.
        if (ListUtil.isEmpty(videos)) {
            return status;
        }
        int completedCount = 0;
        int downloadingCount = 0;
        int pausedCount = 0;
        int waitingCount = 0;

        for (int i = 0; i < videos.size(); i++) {
            int s = videos.get(i).getDownloadStatus();
            if (s == 1) {
                completedCount++;
            } else if (s == 4) {
                pausedCount++;
            } else if (s == 2 || s == 3) {
                downloadingCount++;
            } else if (s == 0) {
                waitingCount++;
            }
        }
        // The checks run in this order, so all-finished wins first and any 2 or 3 beats pauses.
        // For example, [4, 4, 2] reports 2, not 4.
        if (completedCount == videos.size()) {
            // 全部下载完成
            status = 1;
        } else if (downloadingCount > 0) {
            // 存在部分正在下载的小节
            status = 2;
        } else if (pausedCount == videos.size()) {
            // 全部暂停
            status = 4;
        } else if (waitingCount == videos.size()) {
            // 全部等待
            status = 0;
        } else {
            // 其它情况
            status = 0;
        }
        return status;
    }

    /**
     * 查询视频的下载状态，未找到时返回0
     */
    public static int queryVideoStatus(String cwareId, String chapterId, String videoId, int mediaType) {
        // Returns 0 for a null key, for no matching row, or when the query fails. Unlike the other
        // download_video lookups, it matches on cware_id and chapter_id instead of cw_id. Only the
        // first matching row is read.
        int status = 0;
        if (cwareId == null || chapterId == null || videoId == null) {
            return status;
        }
        String sql = "select status from download_video " +
                "where cware_id= ? and chapter_id= ? and video_id= ? and media_type = ?";
        Cursor cursor = null;
        try {
            cursor = DownloadDatabase.getInstance().rawQuery(sql, new String[]{cwareId, chapterId, videoId, String.valueOf(mediaType)});
            if (cursor.moveToNext()) {
                status = cursor.getInt(cursor.getColumnIndex("status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * 获取该课下所有已下载完成的视频大小（MB）
     */
    public static double sumDownloadedSizeMb(String cwId, String uid, String mediaType) {
        // Adds up the size column of finished rows for one cw_id and media type, dividing each
        // value by 1024 twice: a size of 3145728 contributes 3.0. getDouble(0) works because the
        // query selects only size.
        double sum = 0.0D;

        Cursor cursor = null;
        try {
            String sql = "select size from download_video " +
                    "where cw_id = ? and is_download=1 and media_type = ?";

            cursor = DownloadDatabase.getInstance().rawQuery(sql, new String[]{cwId, mediaType});
            while (cursor.moveToNext()) {
                sum += cursor.getDouble(0) / 1024.0 / 1024.0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        // Returns 0.0 when there are no finished rows or the query fails at once. A failure part
        // way returns the sum gathered so far.
        return sum;
    }

}
