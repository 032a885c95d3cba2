package com.talvivel.subjectivequestion.download.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 视频下载相关布局的共同父容器
 *
 * @see DownloadChapterItemHolder
 * @see DownloadChapterInnerItemHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

  /**
   * Protected, so only subclasses such as ChapterViewHolder create it, each with its item view.
   */
  protected BaseViewHolder(View itemView) {
    super(itemView);
  }
}
