/*
 * Shows one row per DownloadStatusChapterInfo, each bound by a DownloadChapterItemHolder that also
 * receives its position and the shared ChapterListener. The inner course adapter is built with the
 * same listener type. ChapterListener declares the two callbacks rows report: a course being
 * selected, and a course being clicked together with a complete flag. Holder creation and binding
 * go through the public createHolder and bindHolder, which the RecyclerView overrides delegate to.
 */
package com.talvivel.subjectivequestion.download.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.download.holder.DownloadChapterItemHolder;
import com.talvivel.subjectivequestion.download.model.entity.DownloadStatusChapterInfo;
import com.talvivel.subjectivequestion.study.model.entity.CourseInfo;

import java.util.List;

public class DownloadChapterListAdapter extends RecyclerView.Adapter{

    private List<DownloadStatusChapterInfo> chapters;
    private ChapterListener listener;
    private int mediaType = 0;


    public DownloadChapterListAdapter(ChapterListener listener){
        this.listener = listener;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * Keeps the caller's list by reference instead of copying it. A previously held list that is
     * not empty is first cleared in place, so anyone else holding that earlier list sees it
     * emptied. No notify call is made here.
     */
    public void setChapters(List<DownloadStatusChapterInfo> chapters) {
        if (this.chapters != null && this.chapters.size() > 0) {
            this.chapters.clear();
        }
        this.chapters = chapters;
    }

    public DownloadChapterItemHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_chapter_recycler_item_layout, parent, false);
        // As in the inner adapter, only holders created after setMediaType see the new media type.
        return new DownloadChapterItemHolder(rootView, getMediaType());
    }

    public void bindHolder(DownloadChapterItemHolder holder, int position) {
        holder.bind(position, chapters.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DownloadChapterItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public interface ChapterListener {

        void onCourseSelected(CourseInfo info);
        void onCourseClicked(CourseInfo info, boolean complete);

    }
}
