/*
 * Shows live-course chapters as expandable groups whose children are the chapter's lessons, each
 * with a status text and a start date. setChapterList hands in the data and rebinds all rows;
 * until then every count is zero. A lesson's live status, 1 to 4, picks its status string through
 * bindVideoInfo and, in the status view's click handler, which LiveLessonListener callback
 * receives the group and child positions. Child holders inflate with the context saved when a
 * group holder was created, so a group holder must exist first.
 */
package com.talvivel.subjectivequestion.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.study.model.entity.LiveCourseInfo;
import com.talvivel.subjectivequestion.study.view.LiveLessonListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LiveChapterCatalogRecyclerViewAdapter extends
        AbstractExpandableItemAdapter<LiveChapterCatalogRecyclerViewAdapter.MgroupViewHolder, LiveChapterCatalogRecyclerViewAdapter.ChildViewHolder> {
    private LiveLessonListener listener;
    /**
     * Held by reference, not copied, so later edits to the caller's list show only after another
     * notify.
     */
    private List<LiveCourseInfo.DataBean.ChapterListBean> chapterList;
    private Context context;

    /**
     * Ids are plain positions from getGroupId and getChildId, kept stable for the expandable list
     * library.
     */
    public LiveChapterCatalogRecyclerViewAdapter() {
        setHasStableIds(true);
    }

    /**
     * Replaces the list outright and rebinds everything; passing null empties the catalog, since
     * the counts check for null.
     */
    public void setChapterList(List<LiveCourseInfo.DataBean.ChapterListBean> chapterList) {
        this.chapterList = chapterList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return chapterList == null ? 0 : chapterList.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // A chapter with a null video list counts as zero children.
        return (chapterList == null || chapterList.get(groupPosition).getVideoList() == null) ? 0 : chapterList.get(groupPosition).getVideoList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // This method need to return unique value within all group items.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This method need to return unique value within the group.
        // so childPosition is returned as is.
        return childPosition;
    }

    @Override
    public MgroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Stored here because onCreateChildViewHolder inflates with this field rather than with
        // its own parent.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.course_player_catalog_group_item_layout, parent, false);
        MgroupViewHolder vh = new MgroupViewHolder(view);
        return vh;
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.live_chapter_catalog_child_item_layout, parent, false);
        ChildViewHolder vh = new ChildViewHolder(view);
        return vh;
    }

    @Override
    public void onBindGroupViewHolder(MgroupViewHolder holder, int groupPosition, int viewType) {
        holder.titleView.setText(chapterList.get(groupPosition).getChapterName());
        // The catch stops a failure to read the flags from breaking the bind; the icon then keeps
        // its earlier selected state.
        try {
            final int expandState = holder.getExpandStateFlags();
            // 4: expanded state flag
            if ((expandState & 4) != 0) {
                // expand
                holder.openIcon.setSelected(true);
            } else {
                // collapse
                holder.openIcon.setSelected(false);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // The lookup is direct, so getChildCount must match the list size; a null entry returns
        // before any text or click handler is set.
        final LiveCourseInfo.DataBean.ChapterListBean.VideoListBean video = chapterList.get(groupPosition).getVideoList().get(childPosition);
        if (video == null) {
            return;
        }
        // The title is set before the status checks, so statuses outside 1 to 4 still show the
        // lesson name.
        holder.titleView.setText(video.getVideoName());
        if (video.getLiveStatus() == 1) {
            // Only status 2 passes isLiving true; for example, a status 3 lesson gets the
            // LIVE_COURSE_IS_REPLAY string with title, status and time all unselected.
            bindVideoInfo(holder, video, context.getString(R.string.LIVE_COURSE_NO_OPEN_UP), false);
        } else if (video.getLiveStatus() == 2) {
            bindVideoInfo(holder, video, context.getString(R.string.LIVE_COURSE_LIVING), true);
        } else if (video.getLiveStatus() == 3) {
            bindVideoInfo(holder, video, context.getString(R.string.LIVE_COURSE_IS_REPLAY), false);
        } else if (video.getLiveStatus() == 4) {
            bindVideoInfo(holder, video, context.getString(R.string.LIVE_COURSE_REPLAY_IS_PRODICTION), false);
        }
        // The click is routed by live status. Statuses 1 and 4 go to onUnavailableClick, 2 to
        // onLiveClick, and 3 to onReplayClick. Any other status, or no listener, does
        // nothing.
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The status is read again from the bound video object when tapped, so routing
                    // follows what that object holds then.
                    switch (video.getLiveStatus()) {
                        case 1:
                        case 4:
                            listener.onUnavailableClick(groupPosition, childPosition);
                            break;
                        case 2:
                            listener.onLiveClick(groupPosition, childPosition);
                            break;
                        case 3:
                            listener.onReplayClick(groupPosition, childPosition);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Writes the status text and start date and gives title, status and time one shared selected
     * state; all three are overwritten on each call so a recycled row carries no earlier state.
     */
    private void bindVideoInfo(ChildViewHolder holder, LiveCourseInfo.DataBean.ChapterListBean.VideoListBean video, String statusStr, boolean isLiving) {
        holder.statusView.setText(statusStr);
        holder.titleView.setText(video.getVideoName());

        // getStartTime is passed to Date as milliseconds since the epoch and printed as
        // year-month-day in the device's default time zone, so one start time can show a different
        // day in another zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        holder.liveTimeView.setText(simpleDateFormat.format(new Date(video.getStartTime())));
        if (isLiving) {
            holder.statusView.setSelected(true);
            holder.titleView.setSelected(true);
            holder.liveTimeView.setSelected(true);
        } else {
            holder.statusView.setSelected(false);
            holder.titleView.setSelected(false);
            holder.liveTimeView.setSelected(false);
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MgroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {

        // Returning true lets any tap on a chapter header expand or collapse it; x and y are
        // ignored.
        return true;
    }

    public void setListener(LiveLessonListener listener) {
        this.listener = listener;
    }

    /**
     * Holder for a chapter header: the title and the icon whose selected state shows expansion.
     */
    public class MgroupViewHolder extends AbstractExpandableItemViewHolder {
        private final TextView titleView;
        private final ImageView openIcon;
        public MgroupViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.course_player_group_title_tv);
            openIcon = (ImageView) itemView.findViewById(R.id.course_player_group_open_iv);
        }
    }

    /**
     * Holder for one lesson row: title, status text and start date, with the status view as the
     * only tap target.
     */
    public class ChildViewHolder extends AbstractExpandableItemViewHolder {
        private final TextView titleView;
        private final TextView statusView;
        private final TextView liveTimeView;
        public ChildViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.live_chapter_child_title_tv);
            statusView = (TextView) itemView.findViewById(R.id.live_chapter_child_status_tv);
            liveTimeView = (TextView) itemView.findViewById(R.id.live_chapter_child_live_time_tv);
        }
    }
}
