/*
 * Shows one course inside a chapter of the download list: the edit checkbox and its selected icon,
 * the course name, the number of downloading items, and either the downloaded size or a
 * downloading label. bind reads the flags that the chapter holder has already copied onto the
 * CourseInfo, and asks VideoDownloadDb for the size of a finished course. It also sends clicks
 * back to the ChapterListener. Selection is kept on the CourseInfo itself, so a checkbox tap
 * changes that shared object before the listener hears of it.
 */
package com.talvivel.subjectivequestion.download.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.download.adapter.DownloadChapterListAdapter;
import com.talvivel.subjectivequestion.download.db.VideoDownloadDb;
import com.talvivel.subjectivequestion.study.model.entity.CourseInfo;

public class DownloadChapterInnerItemHolder extends RecyclerView.ViewHolder {

    public ImageView checkBox;
    public ImageView icon;
    public TextView title;
    public TextView status;
    public TextView count;
    public LinearLayout container;
    private int mediaType = 0;
    private Context context;

    /**
     * mediaType is fixed when the holder is built and is later passed as a string to the
     * downloaded-size query.
     */
    public DownloadChapterInnerItemHolder(View itemView, int mediaType) {
        super(itemView);
        context = itemView.getContext();
        this.mediaType = mediaType;
        checkBox = itemView.findViewById(R.id.download_recycler_item_checkbox);
        icon = itemView.findViewById(R.id.download_recycler_item_icon);
        title = itemView.findViewById(R.id.download_recycler_item_title);
        count = itemView.findViewById(R.id.download_recycler_item_count);
        status = itemView.findViewById(R.id.download_recycler_item_status);
        container = itemView.findViewById(R.id.download_recycler_item_ll);
    }

    /**
     * Does nothing when courseInfo is null, which leaves whatever the recycled view showed before.
     * Each branch sets both looks of the checkbox so no earlier item's state carries over. The
     * title is the exception: it keeps its old text when the name is empty.
     */
    public void bind(final CourseInfo courseInfo, final DownloadChapterListAdapter.ChapterListener listener) {
        if (courseInfo != null) {
            if (courseInfo.isEdit()) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            if (courseInfo.isChecked()) {
                checkBox.setImageResource(R.mipmap.qb_law_choose_blue);
            } else {
                checkBox.setImageResource(R.mipmap.qb_law_choose_gray);
            }

            if (!TextUtils.isEmpty(courseInfo.getCourseName())) {
                title.setText(courseInfo.getCourseName());
            }
            // The number is joined straight in front of the tip resource text, with no separator
            // added here.
            count.setText(courseInfo.getDownloadingNum() + context.getString(R.string.download_center_item_num_tip));

            if (courseInfo.isDownloadComplate()) {
                status.setText(context.getString(R.string.download_downloaded));
                double sizeMb = VideoDownloadDb.sumDownloadedSizeMb(courseInfo.getCwId(), PageExtra.getUid(), String.valueOf(mediaType));
                // Rounds the summed size to the nearest whole number, with halves going up (12.5
                // becomes 13, 12.4 becomes 12). That number is put in front of the size unit text.
                long n = Math.round(sizeMb);
                status.setText(n + context.getString(R.string.download_size_m));
            } else {
                status.setText(context.getString(R.string.download_downloading));
            }

            // Listeners are set again on every bind, so the closures capture the current
            // courseInfo rather than one bound earlier to the same recycled view.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is flipped and the icon updated before the listener runs, so in
                    // both directions the listener sees the new checked value.
                    if (courseInfo.isChecked()) {
                        courseInfo.setChecked(false);
                        checkBox.setImageResource(R.mipmap.qb_law_choose_gray);
                        listener.onCourseSelected(courseInfo);
                    } else {
                        courseInfo.setChecked(true);
                        checkBox.setImageResource(R.mipmap.qb_law_choose_blue);
                        listener.onCourseSelected(courseInfo);
                    }
                }
            });

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the completion flag along so the listener can tell a finished course
                    // from one still downloading.
                    listener.onCourseClicked(courseInfo, courseInfo.isDownloadComplate());
                }
            });
        }
    }
}
