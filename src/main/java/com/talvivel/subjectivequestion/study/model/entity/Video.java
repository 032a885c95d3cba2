/*
 * A serializable video record that serves both as a download entry (through its DownloadEntry
 * parent) and as a chapter item in the player's list. As a ChapterItem it hands out the PlayerItem
 * set through setPlayerItem, and its section title is read from that item. The rest of its state
 * is plain get/set data: playback progress (lastPosition, length, hasPlay, isLastPlay, progress),
 * knowledge-point bounds (pointTime, pointTimeEnd), and list flags (isChecked, isShow). equals
 * compares only the video ID and courseware ID that come from the inherited getters, so every
 * other field is ignored when videos are matched.
 */
package com.talvivel.subjectivequestion.study.model.entity;

import com.obdera.dlbizplayer.video.chapter.ChapterItem;
import com.obdera.dldownload.download.DownloadEntry;
import com.obdera.dlplayer.domain.PlayerItem;

import java.io.Serializable;

public class Video extends DownloadEntry implements ChapterItem,Serializable {

    /**
     * Fixed so that serialized instances still read back while the fields change only in
     * compatible ways.
     */
    private static final long serialVersionUID = 1L;
    private boolean hasPlay = false;
    /**
     * These string fields start as empty strings, so their getters return "" instead of null until
     * they are set. pointTime and the fields declared after it start as null.
     */
    private String videoType = "";
    private String modTime = "";
    private String pointid = "";
    private String pointname = "";
    private String title = "";
    private String pointTime;
    private String pointTimeEnd;
    private boolean isFreeVideo = false;
    private boolean isProxy;
    private String downloadUpdateTime;


    /**
     * The field name starts with a capital letter, but it is read and written only through
     * getBackType and setBackType.
     */
    private String BackType;
    private String vID;
    private String roomNum;

    public String getBackType() {
        return BackType;
    }

    public void setBackType(String backType) {
        BackType = backType;
    }

    public String getvID() {
        return vID;
    }

    public void setvID(String vID) {
        this.vID = vID;
    }

    public boolean isProxy() {
        return isProxy;
    }

    public void setProxy(boolean proxy) {
        isProxy = proxy;
    }

    public boolean isFreeVideo() {
        return isFreeVideo;
    }

    public void setFreeVideo(boolean freeVideo) {
        this.isFreeVideo = freeVideo;
    }


    public String getDownloadUpdateTime() {
        return downloadUpdateTime;
    }

    public void setDownloadUpdateTime(String downloadUpdateTime) {
        this.downloadUpdateTime = downloadUpdateTime;
    }

    private String platformCode;
    private String liveDownUrl;
    private String demotype;

    /**
     * Returns "" when no PlayerItem has been set, so the chapter list never gets null from this
     * method. Otherwise the title comes from the player item, not from this video's own title
     * field.
     */
    @Override
    public String getSectionTitle() {
        if (playerItem != null)
            return playerItem.getTitle();
        return "";
    }

    /**
     * The play flag is kept as a String, separate from the boolean hasPlay and isLastPlay flags.
     * It is read back through getIsPlay.
     */
    public void setPlay(String play) {
        isPlay = play;
    }

    public String getIsPlay() {
        return isPlay;


    }

    @Override
    public PlayerItem getPlayerItem() {
        return playerItem;
    }

    /**
     * Must be called before getSectionTitle can return a real title and before getPlayerItem
     * returns non-null.
     */
    public void setPlayerItem(PlayerItem playerItem) {
        this.playerItem = playerItem;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getLiveDownUrl() {
        return liveDownUrl;
    }

    public void setLiveDownUrl(String liveDownUrl) {
        this.liveDownUrl = liveDownUrl;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }


    public String getModTime() {
        return modTime;
    }

    public void setModTime(String modTime) {
        this.modTime = modTime;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    /**
     * The order is kept as a String and returned exactly as it was set.
     */
    public String getVideoOrder() {
        return videoOrder;
    }

    public void setVideoOrder(String videoOrder) {
        this.videoOrder = videoOrder;
    }

    public boolean isLastPlay() {
        return isLastPlay;
    }

    public void setLastPlay(boolean lastPlay) {
        isLastPlay = lastPlay;
    }

    public boolean isHasPlay() {
        return hasPlay;
    }

    public void setHasPlay(boolean hasPlay) {
        this.hasPlay = hasPlay;
    }

    public String getDemotype() {
        return demotype;
    }

    public void setDemotype(String demotype) {
        this.demotype = demotype;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }


    /**
     * 播放断点位置
     */
    private int lastPosition;


    /**
     * Backed by the length field declared further down, next to playUrl.
     */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }


    public int getLastPosition() {
        return lastPosition;
    }


    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    /**
     * 播放地址
     */
    private String playUrl;

    /**
     * 视频长度
     */
    private int length;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    private String videoOrder;
    private String updateTime;

    /**
     * 播放标识
     */
    private String isPlay;


    private boolean isLastPlay;
    /**
     * 是否被选中
     */
    private boolean isChecked;

    private PlayerItem playerItem;

    /**
     * 下载列表中视频是否显示
     */
    private boolean isShow;

    public String getPointid() {
        return pointid;
    }

    public void setPointid(String pointid) {
        this.pointid = pointid;
    }

    public String getPointname() {
        return pointname;
    }

    public void setPointname(String pointname) {
        this.pointname = pointname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPointTime() {
        return pointTime;
    }

    public void setPointTime(String pointTime) {
        this.pointTime = pointTime;
    }

    public String getPointTimeEnd() {
        return pointTimeEnd;
    }

    public void setPointTimeEnd(String pointTimeEnd) {
        this.pointTimeEnd = pointTimeEnd;
    }

    /**
     * Kept apart from getCwareID, which comes from the parent class and is the value equals
     * compares.
     */
    private String innerCwareID;//自己的卡片ID

    public String getInnerCwareID() {
        return innerCwareID;
    }

    public void setInnerCwareID(String innerCwareID) {
        this.innerCwareID = innerCwareID;
    }

    private String smallListID;

    public String getSmallListID() {
        return smallListID;
    }

    public void setSmallListID(String smallListID) {
        this.smallListID = smallListID;
    }

    /**
     * Prints this class's own fields plus progress. playerItem, isPlay and the inherited fields
     * such as the video ID are left out.
     */
    @Override
    public String toString() {
        return "Video{" +
                "lastPosition=" + lastPosition +
                ", updateTime='" + updateTime + '\'' +
                ", downloadUpdateTime='" + downloadUpdateTime + '\'' +
                ", length=" + length +
                ", playUrl='" + playUrl + '\'' +
                ", demotype='" + demotype + '\'' +
                ", isChecked=" + isChecked +
                ", isLastPlay=" + isLastPlay +
                ", hasPlay=" + hasPlay +
                ", videoOrder='" + videoOrder + '\'' +
                ", videoType='" + videoType + '\'' +
                ", modTime='" + modTime + '\'' +
                ", pointid='" + pointid + '\'' +
                ", pointname='" + pointname + '\'' +
                ", title='" + title + '\'' +
                ", pointTime='" + pointTime + '\'' +
                ", pointTimeEnd='" + pointTimeEnd + '\'' +
                ", innerCwareID='" + innerCwareID + '\'' +
                ", smallListID='" + smallListID + '\'' +
                ", isProxy=" + isProxy +
                ", isFreeVideo=" + isFreeVideo +
                ", BackType='" + BackType + '\'' +
                ", vID='" + vID + '\'' +
                ", roomNum='" + roomNum + '\'' +
                ", liveDownUrl='" + liveDownUrl + '\'' +
                ", progress='" + progress + '\'' +
                ", isShow=" + isShow +
                ", platformCode='" + platformCode + '\'' +
                '}';
    }


    /**
     * The null check runs first, then the identity check. Two Video objects are equal only when
     * both getVideoID() and getCwareID() match, so the same video ID under a different courseware
     * counts as a different video.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        // Any object that is not a Video, including other DownloadEntry types, is never equal.
        if (o instanceof Video) {
            Video other = (Video) o;
            return (other.getVideoID().equals(this.getVideoID()) && (other.getCwareID().equals(this.getCwareID())));
        } else {
            return false;
        }
    }

    private String progress;//录课学习记录

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }



    /**
     * Only stores the flag; this class does not read it anywhere except in toString.
     */
    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
