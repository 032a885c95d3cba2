/*
 * Binds the sections of one chapter group. Each row shows its section title, highlighted when its
 * video is the one the player controller holds. Taps on the title and on the rest of the row are
 * reported to the shared listener.
 */
package com.obdera.dlbizplayer.video.chapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obdera.dlbizplayer.video.BaseChapterListAdapter;
import com.obdera.dlbizplayer.video.BaseViewHolder;
import com.obdera.dlbizplayer.video.BizVideoPlayerManager;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.domain.PlayerItem;

import java.util.List;

public class VideoChapterItemAdapter extends BaseChapterListAdapter {

    private ChapterItemListener listener;

    public VideoChapterItemAdapter(Context context, List data, ChapterItemListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.dlplayer_video_chapter_item;
    }

    @Override
    public void bindView(BaseViewHolder holder, int i) {
        if (dataList != null && dataList.size() >= i) {
            Object object = dataList.get(i);
            if (object instanceof ChapterItem) {
                // Only the last row shows the top line. With three items, position 2 shows it and
                // positions 0 and 1 hide it.
                if (i == dataList.size() - 1) {
                    holder.getView(R.id.dlplayer_video_chapter_top_line).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.dlplayer_video_chapter_top_line).setVisibility(View.GONE);
                }

                ChapterItem chapterItem = (ChapterItem) dataList.get(i);
                holder.getTextView(R.id.dlplayer_video_chapter_content).setText(chapterItem.getSectionTitle());


                PlayerItem playerItem = chapterItem.getPlayerItem();
                // Without a controller or a context the color is not set, so the reused row keeps
                // the color it last had.
                if (BizVideoPlayerManager.getInstance().getPlayerController()!=null&&context != null) {
                    PlayerItem curPlayerItem = BizVideoPlayerManager.getInstance().getPlayerController().getPlayerItem();
                    // Matches by video id, so once both items exist the row's own video id must be
                    // non-null. Any other row, or no current item, gets white.
                    if (curPlayerItem != null && playerItem != null && playerItem.getVideoId().equals(curPlayerItem.getVideoId())) {
                        holder.getTextView(R.id.dlplayer_video_chapter_content).setTextColor(ContextCompat.getColor(context, R.color.dlplayer_main_color));
                    } else {
                        holder.getTextView(R.id.dlplayer_video_chapter_content).setTextColor(ContextCompat.getColor(context, R.color.dlplayer_color_white));
                    }
                }


                // Captures the player item read at bind time, so a title tap reports the section
                // bound to this row.
                holder.getTextView(R.id.dlplayer_video_chapter_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(playerItem);
                        }
                    }
                });


                // Taps on the row outside the title go to onMoreClick instead.
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onMoreClick();
                        }
                    }
                });


            }

        }
    }

}
