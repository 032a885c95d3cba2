/*
 * Lists in-progress downloads as rows showing a title, an optional check icon, a progress bar, a
 * size in megabytes and a status label, all read from each Video. Video is passed as a
 * DownloadEntry when progress must be computed: the stored percent is preferred and the byte
 * counts serve as a fallback. As in the completed list, one selectable flag shows or hides every
 * check icon, and taps deliver the row's Video through ObjectCallback. The setters store data
 * without notifying the RecyclerView.
 */
package com.talvivel.subjectivequestion.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.dldownload.download.DownloadEntry;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.download.callback.ObjectCallback;
import com.talvivel.subjectivequestion.study.model.entity.Video;

import java.util.List;

public class DownloadingAdapter extends RecyclerView.Adapter{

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

    public DownloadingAdapter( Context context,ObjectCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View contView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloading_layout, parent, false);
        return new ViewHolder(contView);
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        Video video = videos.get(position);
        // Null entries skip binding, leaving a recycled row's previous content and click listener.
        if (video != null) {
            holder.titleView.setText(video.getVideoName());
            if (video.isChecked()) {
                holder.selectIcon.setImageResource(R.mipmap.qb_law_choose_blue);
            } else {
                holder.selectIcon.setImageResource(R.mipmap.qb_law_choose_gray);
            }
            if (selectable) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, not the holder's current adapter
                    // position.
                    listener.deliver(videos.get(position));
                }
            });
            // A stored percent of 0 is treated as unknown and recomputed from the byte counts. So
            // a download truly at 0 percent with a known size still displays 1.
            int percent = video.getPercent();
            if (percent == 0) {
                percent = calculateProgress(video);
            }
            holder.progressBar.setProgress(percent);
            // Integer division truncates to whole mebibytes. For example, 1572864 bytes gives 1
            // and shows "1M", and anything under 1048576 bytes shows "0M".
            long size = video.getFileSize() / (1024 * 1024);
            holder.sizeText.setText(size + "M");
            // Codes 1, 2, 3 and 6 pick the complete, downloading, waiting and checking strings;
            // every other code, including 4 and 5, shows the pause string.
            switch (video.getDownloadStatus()) {
                case 1:
                    holder.statusText.setText(R.string.download_complete_str);
                    break;
                case 2:
                    holder.statusText.setText(R.string.download_downloading_str);
                    break;
                case 3:
                    holder.statusText.setText(R.string.download_waiting_str);
                    break;
                case 6:
                    holder.statusText.setText(R.string.download_checking_str);
                    break;
                default:
                    holder.statusText.setText(R.string.download_pause_str);
                    break;
            }
        }
    }

    /**
     * Returns 0 when the file size is zero or negative; otherwise it returns the truncated
     * downloaded-to-total percentage clamped to 1..100. For example, 5 MB of 200 MB gives 2.5,
     * truncated to 2. 1 KB of 1 GB gives 0 and is raised to 1, and a downloaded size above the
     * total is capped at 100.
     */
    private int calculateProgress(DownloadEntry entry) {
        int progress = 0;
        try {
            if (entry.getFileSize() <= 0) {
                return progress;
            }

            double fileSize = entry.getFileSize() * 1.0;
            double downloadedSize = entry.getDownloadSize() * 1.0;
            progress = (int) ((downloadedSize / fileSize) * 100);
            return Math.max(1, Math.min(100, progress));
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }
        return progress;
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView selectIcon;
        private TextView sizeText;
        private TextView statusText;
        private ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_downloading_name);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_downloading_select);
            sizeText = (TextView) itemView.findViewById(R.id.tv_downloading_progress);
            statusText = (TextView) itemView.findViewById(R.id.tv_downloading_download_status);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_downloading_download);
        }

    }
}
