/*
 * Lists Video items as rows with a title, a playback note and a check icon, and reports a tapped
 * row's Video through an ObjectCallback. Selection mode is a single adapter-wide flag that shows
 * or hides every row's check icon, while the checked state itself is read from each Video. The
 * list is held by reference and neither setter notifies the RecyclerView, so callers refresh after
 * changing the data or the mode.
 */
package com.talvivel.subjectivequestion.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.download.callback.ObjectCallback;
import com.talvivel.subjectivequestion.study.model.entity.Video;

import java.util.List;

public class DownloadCompleteAdapter extends RecyclerView.Adapter{

    private List<Video> videos;
    private Context context;
    private boolean selectable;
    private ObjectCallback listener;

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * The context is used only to read the download_no_play string while binding.
     */
    public DownloadCompleteAdapter( Context context,ObjectCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View contView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_complete_layout, parent, false);
        return new ViewHolder(contView);
    }

    /**
     * A null entry in the list skips all binding, so a recycled holder keeps the title, status,
     * icon and click listener from its previous item.
     */
    public void bindHolder(final ViewHolder holder, final int position) {
        Video video = videos.get(position);
        if (video != null) {
            holder.titleView.setText(video.getVideoName());
            // An isPlay value of exactly "1" blanks the status text; any other value, including
            // null, shows the download_no_play string.
            if ("1".equals(video.getIsPlay())) {
                holder.statusView.setText("");
            } else {
                holder.statusView.setText(context.getResources().getString(R.string.download_no_play));
            }
            if (video.isChecked()) {
                holder.checkBox.setImageResource(R.mipmap.qb_law_choose_blue);
            } else {
                holder.checkBox.setImageResource(R.mipmap.qb_law_choose_gray);
            }
            if (selectable) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the item up by the position captured when the row was bound, not by
                    // the holder's current adapter position.
                    listener.deliver(videos.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView statusView;
        private ImageView checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.download_compted_item_title);
            statusView = itemView.findViewById(R.id.download_compted_item_status);
            checkBox = itemView.findViewById(R.id.download_compted_item_checkbox);
        }
    }
}
