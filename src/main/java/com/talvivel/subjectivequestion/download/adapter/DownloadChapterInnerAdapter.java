/*
 * Shows a flat list of CourseInfo rows, one DownloadChapterInnerItemHolder per row, inflated from
 * the inner item layout. The RecyclerView callbacks delegate to the public createHolder and
 * bindHolder methods, which cast to the concrete holder type. Each bound row gets the same
 * ChapterListener supplied at construction. That interface is declared by
 * DownloadChapterListAdapter, so course selection and clicks are reported through the outer
 * chapter list's contract.
 */
package com.talvivel.subjectivequestion.download.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.download.holder.DownloadChapterInnerItemHolder;
import com.talvivel.subjectivequestion.study.model.entity.CourseInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadChapterInnerAdapter extends RecyclerView.Adapter{

    private List<CourseInfo> courseList = new ArrayList<>();
    private DownloadChapterListAdapter.ChapterListener listener;
    private int mediaType = 0;

    public DownloadChapterInnerAdapter(DownloadChapterListAdapter.ChapterListener listener){
        this.listener = listener;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter, and a null argument throws from addAll. No notify call is made here,
     * so the caller must refresh the RecyclerView afterwards.
     */
    public void setCourseList(List<CourseInfo> courseList) {
        this.courseList.clear();
        this.courseList.addAll(courseList);
    }

    public DownloadChapterInnerItemHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_chapter_inner_recycler_item_layout, parent, false);
        // The media type is passed by value at creation only, so holders that already exist keep
        // the old value after setMediaType.
        return new DownloadChapterInnerItemHolder(rootView, getMediaType());
    }

    public void bindHolder(DownloadChapterInnerItemHolder holder, int position) {
        holder.bind(courseList.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return courseList == null ? 0 : courseList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DownloadChapterInnerItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
