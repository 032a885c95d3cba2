/*
 * One group in the download center that holds a title, a completed flag and the group's courses,
 * plus two UI flags for edit mode and selection.
 */
package com.talvivel.subjectivequestion.download.model.entity;

import com.talvivel.subjectivequestion.study.model.entity.CourseInfo;

import java.util.List;

/**
 * 下载中心的一个分组（正在缓存 / 已下载）及其课程
 */
public class DownloadStatusChapterInfo {
    private String title;
    private boolean downloadComplate;
    private List<CourseInfo> courseInfos;
    /**
     * edit and check start false and change only through their setters, independently of the
     * course list.
     */
    private boolean edit;
    private boolean check;

    public DownloadStatusChapterInfo(String title, boolean downloadComplate, List<CourseInfo> courseInfos) {
        this.title = title;
        this.downloadComplate = downloadComplate;
        // The list is stored by reference, so changes the caller makes show here.
        this.courseInfos = courseInfos;
    }

    public String getTitle() {
        return title;
    }

    public List<CourseInfo> getCourseInfos() {
        return courseInfos;
    }

    public boolean isDownloadComplate() {
        return downloadComplate;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
