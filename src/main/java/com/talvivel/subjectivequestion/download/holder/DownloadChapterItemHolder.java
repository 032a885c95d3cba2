/*
 * Binds one chapter row of the download list. It sets the chapter title and fills a nested
 * RecyclerView with the chapter's courses through a new DownloadChapterInnerAdapter. That adapter
 * gets the same listener and the media type fixed at construction.
 */
package com.talvivel.subjectivequestion.download.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.download.adapter.DownloadChapterInnerAdapter;
import com.talvivel.subjectivequestion.download.adapter.DownloadChapterListAdapter;
import com.talvivel.subjectivequestion.download.model.entity.DownloadStatusChapterInfo;
import com.talvivel.subjectivequestion.study.model.entity.CourseInfo;

/**
 * 下载章节列表条目
 */
public class DownloadChapterItemHolder extends RecyclerView.ViewHolder {

  private TextView titleView;
  private RecyclerView recyclerView;
  private Context context;
  private int mediaType = 0;

  /**
   * mediaType is kept from construction and handed to the inner adapter.
   */
  public DownloadChapterItemHolder(View itemView, int mediaType) {
    super(itemView);
    context = itemView.getContext();
    this.mediaType = mediaType;
    titleView = itemView.findViewById(R.id.download_chapter_item_title_tv);
    recyclerView = itemView.findViewById(R.id.download_chapter_item_rv);
  }

  public void bind(int sectionIndex, DownloadStatusChapterInfo info,
      final DownloadChapterListAdapter.ChapterListener listener) {
    if (info != null) {
      titleView.setText(info.getTitle());
      // A new layout manager and adapter are made on each bind, replacing those left from the item
      // this recycled view showed before.
      recyclerView.setLayoutManager(new DLLinearLayoutManager(context));
      DownloadChapterInnerAdapter adapter = new DownloadChapterInnerAdapter(listener);
      // Copies the chapter's edit, checked and completed flags onto every course in its list,
      // overwriting per-course values. This changes the CourseInfo objects held by info itself.
      for (CourseInfo courseInfo : info.getCourseInfos()) {
        courseInfo.setEdit(info.isEdit());
        courseInfo.setChecked(info.isCheck());
        courseInfo.setDownloadComplate(info.isDownloadComplate());
      }
      adapter.setCourseList(info.getCourseInfos());
      adapter.setMediaType(mediaType);
      recyclerView.setAdapter(adapter);
    }
  }
}
