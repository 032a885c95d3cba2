/*
 * Binds each chapter group to a row that shows its title and a nested vertical list of its items.
 * The same ChapterItemListener is handed to every nested item adapter.
 */
package com.obdera.dlbizplayer.video.chapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdera.dlbizplayer.video.BaseChapterListAdapter;
import com.obdera.dlbizplayer.video.BaseViewHolder;
import com.obdera.dlplayer.R;

import java.util.List;

public class VideoChapterAdapter extends BaseChapterListAdapter {

    private ChapterItemListener listener;

    public VideoChapterAdapter(Context context, List data, ChapterItemListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.dlplayer_video_chapter_title;
    }

    @Override
    public void bindView(BaseViewHolder holder, int position) {
        if (dataList != null && dataList.size() >= position) {

            Object object = dataList.get(position);
            // Entries that are not a ChapterGroup get no binding, so a reused row keeps whatever
            // it showed before.
            if (object instanceof ChapterGroup) {
                ChapterGroup chapter = (ChapterGroup) dataList.get(position);

                String titleName = chapter.getFirstTitle();
                // Passed raw to the item adapter, which checks each entry for ChapterItem one by
                // one.
                List chapterItems = chapter.getItemList();

                holder.getTextView(R.id.dlplayer_video_chapter_title).setText(titleName);

                // Built anew on each bind, so a rebind after refresh recomputes each item's
                // highlight against the video playing now.
                VideoChapterItemAdapter adapter = new VideoChapterItemAdapter(context, chapterItems, listener);
                holder.getView(R.id.dlplayer_video_chapter_item_recycle).setFocusableInTouchMode(false);
                ((RecyclerView) holder.getView(R.id.dlplayer_video_chapter_item_recycle)).setLayoutManager(new LinearLayoutManager(context));
                ((RecyclerView) holder.getView(R.id.dlplayer_video_chapter_item_recycle)).setAdapter(adapter);
            }
        }

    }

}
