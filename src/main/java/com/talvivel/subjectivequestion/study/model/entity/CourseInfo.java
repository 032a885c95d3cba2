/*
 * Describes one course entry with a name, two ids, a downloading count and three UI flags, and
 * lets it move between Android components as a Parcel. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order. Only the name, the two ids and the count cross
 * that way, so the checked, edit and download-complete flags come back false on the receiving
 * side.
 */
package com.talvivel.subjectivequestion.study.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseInfo implements Parcelable {
    private String courseName;//课程名称
    private int downloadingNum;//课程下载中数量
    private String cwId;//课程ID
    private String cwareId;//课程编号id
    private boolean isChecked;//是否被选中
    private boolean edit;//是否显示编辑中状态
    private boolean isDownloadComplate;//是否存在下载完成

    public boolean isDownloadComplate() {
        return isDownloadComplate;
    }

    public void setDownloadComplate(boolean downloadComplate) {
        isDownloadComplate = downloadComplate;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getDownloadingNum() {
        return downloadingNum;
    }

    public void setDownloadingNum(int downloadingNum) {
        this.downloadingNum = downloadingNum;
    }

    public String getCwId() {
        return cwId;
    }

    public void setCwId(String cwId) {
        this.cwId = cwId;
    }

    public String getCwareId() {
        return cwareId;
    }

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseName);
        dest.writeString(this.cwId);
        dest.writeString(this.cwareId);
        dest.writeInt(this.downloadingNum);
    }

    public CourseInfo() {
    }

    protected CourseInfo(Parcel in) {
        this.courseName = in.readString();
        this.cwId = in.readString();
        this.cwareId = in.readString();
        this.downloadingNum = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances and arrays of
     * this class from a Parcel.
     */
    public static final Parcelable.Creator<CourseInfo> CREATOR = new Parcelable.Creator<CourseInfo>() {
        @Override
        public CourseInfo createFromParcel(Parcel source) {
            return new CourseInfo(source);
        }

        @Override
        public CourseInfo[] newArray(int size) {
            return new CourseInfo[size];
        }
    };
}
