/*
 * Groups Video items under one part of a courseware, so that the chapter player can show them as
 * one group. The ChapterGroup contract is met by getFirstTitle, which returns PartName as the
 * heading, and getItemList, which returns the same list reference as getVideoList, so a change
 * through either one is seen by both. The remaining fields hold selection, edit mode, free-play
 * order and download status for list screens, set and read directly.
 */
package com.talvivel.subjectivequestion.study.model.entity;

import com.obdera.dlbizplayer.video.chapter.ChapterGroup;

import java.io.Serializable;
import java.util.List;

public class VideoPart implements ChapterGroup<Video>, Serializable {

    /**
     * Stays null until setVideoList is called, and getItemList then returns null as well.
     */
    private List<Video> videoList;

    private String CwareID;


    private String PartID;


    private String PartName;


    /**
     * Kept as a String and returned as set, without any parsing.
     */
    private String PartLength;
    private String order;// video order  by the same cwareid
    private boolean isChecked;
    private String freeOrder;


    /**
     * Edit-mode flag for the list, read and written only through isEdit and setEdit.
     */
    private boolean edit;
    public String getDemotype() {
        return demotype;
    }

    public void setDemotype(String demotype) {
        this.demotype = demotype;
    }

    /**
     * DEMO类型标识
     */
    private String demotype;
    /**
     * 章节id
     */
    private String outchapterID;


    /**
     * 信息里对应的ID信息
     */
    private String cwID;


    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /**
     * 课程对应的下载状态
     */
    private int downloadStatus;



    /**
     * Stores the status as an int. This class gives no meaning to its values.
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setSelCourseTitle(String selCourseTitle) {
        SelCourseTitle = selCourseTitle;
    }

    public String getSelCourseTitle() {
        return SelCourseTitle;
    }

    private String SelCourseTitle;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOutchapterID() {
        return outchapterID;
    }

    public void setOutchapterID(String outchapterID) {
        this.outchapterID = outchapterID;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }






    public String getCwareID() {
        return CwareID;
    }

    public void setCwareID(String cwareID) {
        CwareID = cwareID;
    }

    public String getPartID() {
        return PartID;
    }

    public void setPartID(String partID) {
        PartID = partID;
    }

    public String getPartName() {
        return PartName;
    }

    public void setPartName(String partName) {
        PartName = partName;
    }

    public String getPartLength() {
        return PartLength;
    }

    public void setPartLength(String partLength) {
        PartLength = partLength;
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Video> videoList) {
        this.videoList = videoList;
    }



    /**
     * Supplies the group heading from PartName, so calling setPartName changes the title shown for
     * the chapter.
     */
    @Override
    public String getFirstTitle() {
        return PartName;
    }


    /**
     * Returns the live list, not a copy, so adding to or removing from it changes the group's
     * items.
     */
    @Override
    public List<Video> getItemList() {
        return videoList;
    }

    public String getFreeOrder() {
        return freeOrder;
    }

    public void setFreeOrder(String freeOrder) {
        this.freeOrder = freeOrder;
    }
}
