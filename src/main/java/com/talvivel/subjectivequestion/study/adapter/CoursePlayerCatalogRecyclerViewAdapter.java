/*
 * Shows a course's parts as expandable groups whose children are the part's videos, and marks the
 * child whose video id matches the current player item. setVideoParts loads the data and makes the
 * first video of the first part current. selectVideo and setPlayerItem later move that mark, and
 * each change rebinds every row through notifyDataSetChanged. Child taps reach the ChapterListener
 * only as group and child positions. Child view holders inflate with the context stored when a
 * group holder was created, so a group holder must be created first.
 */
package com.talvivel.subjectivequestion.study.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.dlplayer.domain.PlayerItem;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.study.model.entity.VideoPart;
import com.talvivel.subjectivequestion.study.view.ChapterListener;

import java.util.List;

/**
 * 课程播放页目录适配器
 */
public class CoursePlayerCatalogRecyclerViewAdapter extends
        AbstractExpandableItemAdapter<CoursePlayerCatalogRecyclerViewAdapter.MgroupViewHolder, CoursePlayerCatalogRecyclerViewAdapter.ChildViewHolder> {
    /*数据源*/
    private List<VideoPart> videoParts;
    /**
     * Captured from the parent in onCreateGroupViewHolder and reused to inflate child rows.
     */
    private Context context;
    /**
     * The item treated as currently playing; its video id decides which child row is highlighted.
     */
    private PlayerItem playerItem;
    private ChapterListener listener;

    /**
     * Stable ids let the expandable list library track rows by the values from getGroupId and
     * getChildId; here those values are plain positions, so group 3 has id 3.
     */
    public CoursePlayerCatalogRecyclerViewAdapter() {
        setHasStableIds(true);
    }

    public void setVideoParts(List<VideoPart> videoParts) {
        this.videoParts = videoParts;
        // Needs at least one part with at least one video: the first video of the first part stays
        // highlighted until selectVideo or setPlayerItem changes it.
        playerItem = videoParts.get(0).getVideoList().get(0).getPlayerItem();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return videoParts == null ? 0 : videoParts.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // A part whose video list is null counts as zero children, and a null parts list gives
        // zero for every group.
        return videoParts == null || videoParts.get(groupPosition).getVideoList() == null ? 0 : videoParts.get(groupPosition).getVideoList().size();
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
        return new MgroupViewHolder(view);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.course_player_catalog_child_item_layout, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(MgroupViewHolder holder, int groupPosition, int viewType) {
        holder.titleView.setText(videoParts.get(groupPosition).getPartName());
        try {
            // Set on every bind because holders are recycled between expanded and collapsed
            // groups, so the icon's selected state must be rewritten each time.
            final int expandState = holder.getExpandStateFlags();
            if ((expandState & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0) {
                // expand
                holder.openIcon.setSelected(true);
            } else {
                // collapse
                holder.openIcon.setSelected(false);
            }
        }catch (Exception e) {
            // If reading the flags fails, only the stack trace is printed and the icon keeps the
            // selected state it already had.
            e.printStackTrace();
        }
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        holder.titleView.setText(videoParts.get(groupPosition).getVideoList().get(childPosition).getVideoName());
        // TextUtils.equals compares the ids null-safely, so two null ids also count as a match.
        if (TextUtils.equals(playerItem.getVideoId(), videoParts.get(groupPosition).getVideoList().get(childPosition).getVideoID())) {
            holder.titleView.setSelected(true);
            // Marquee scrolling runs only while the TextView is selected, which is why selection
            // and ellipsize change together and other rows clear both.
            holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setSelected(false);
            holder.titleView.setEllipsize(null);
            // INVISIBLE rather than GONE keeps the icon's space, so titles line up whether or not
            // a row is current.
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }
        // The listener field is read at click time, so one set after binding still gets clicks;
        // the positions are those of this bind, kept current because every data change rebinds all
        // rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildClick(groupPosition, childPosition);
                }
            }
        });

    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MgroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {


        // Returning true lets a tap anywhere on a group header expand or collapse it; x and y are
        // ignored.
        return true;
    }

    public void setListener(ChapterListener listener) {
        this.listener = listener;
    }

    public void selectVideo(int groupPosition, int childPosition) {
        // The highlight moves by replacing playerItem and rebinding all rows; no other state
        // changes.
        playerItem = videoParts.get(groupPosition).getVideoList().get(childPosition).getPlayerItem();
        notifyDataSetChanged();
    }

    public void setPlayerItem(PlayerItem playerItem) {
        // Matching is by video id only, so an item from outside this list still highlights any row
        // with the same id.
        this.playerItem = playerItem;
        notifyDataSetChanged();
    }

    /**
     * Holder for a part header: the title and the icon whose selected state shows expansion.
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
     * Holder for one video row: the title plus a status icon shown only on the current video.
     */
    public class ChildViewHolder extends AbstractExpandableItemViewHolder {
        private final TextView titleView;
        private final ImageView statusIcon;
        public ChildViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.course_player_chapter_child_title_tv);
            statusIcon = (ImageView) itemView.findViewById(R.id.play_status_icon);
        }
    }
}
