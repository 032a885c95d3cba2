/*
 * Shows chapter groups in a scrolling list inside a dialog, and a tap on its content view
 * dismisses the dialog. setChapters builds the adapter with whatever listener is held at that
 * moment, so setListener must be called first. After that, refresh redraws the rows.
 */
package com.obdera.dlbizplayer.video.chapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.video.dialog.BaseVideoDialog;

import java.util.List;

public class ChapterDialog<S extends ChapterItem, T extends ChapterGroup<S>> extends BaseVideoDialog {

    private VideoChapterAdapter adapter;
    private RecyclerView recyclerView;
    private View contentView;

    private ChapterItemListener listener;

    public ChapterDialog(Context context) {
        super(context);
    }

    public void setListener(ChapterItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dlplayer_video_chapter_layout, null, false);
        recyclerView = contentView.findViewById(R.id.dlplayer_video_chapter_recycle);
        setContentView(contentView);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * 设置课程目录对象
     */
    public void setChapters(List<T> chapterList) {
        // Without a context the call does nothing, and any list set earlier stays shown.
        if (context == null) {
            return;
        }
        // Builds a new adapter on every call, so a later setListener does not reach it.
        adapter = new VideoChapterAdapter(context, chapterList, listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }


    /**
     * 刷新数据
     */
    public void refresh() {
        // Does nothing before setChapters. Otherwise every group row rebinds, which also rebuilds
        // its nested item list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
