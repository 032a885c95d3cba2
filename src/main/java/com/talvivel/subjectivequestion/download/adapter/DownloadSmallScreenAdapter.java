/*
 * Drives a two-level expandable list. Each VideoPart is a group row showing its part name and an
 * open icon, and each Video in its video list is a child row showing the title and a download
 * state. The library base class calls the group and child create and bind hooks, which delegate to
 * public methods that cast to MgroupViewHolder and ChildViewHolder. createGroupHolder stores the
 * parent's context, which child inflation and applyDownloadState then read, so a group holder must
 * be created before any child row. Child taps are reported as group and child positions through an
 * optional ChapterListener.
 */
package com.talvivel.subjectivequestion.download.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.study.model.entity.Video;
import com.talvivel.subjectivequestion.study.model.entity.VideoPart;
import com.talvivel.subjectivequestion.study.view.ChapterListener;

import java.util.List;

public class DownloadSmallScreenAdapter extends AbstractExpandableItemAdapter {

    private List<VideoPart> parts;
    private ChapterListener listener;
    private Context context;

    /**
     * Turns on stable ids, so getGroupId and getChildId below supply the ids.
     */
    public DownloadSmallScreenAdapter() {
        setHasStableIds(true);
    }

    /**
     * Holds the list by reference and refreshes the whole view, unlike the setters of the other
     * download adapters.
     */
    public void setParts(List<VideoPart> parts) {
        this.parts = parts;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return parts == null ? 0 : parts.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // A part whose video list is null counts as having no children instead of failing.
        return parts == null || parts.get(groupPosition).getVideoList() == null ? 0 : parts.get(groupPosition).getVideoList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids equal group positions, so a group's id changes if parts are reordered or
        // inserted.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids equal child positions, so the first child of every group has id 0 and ids are
        // distinct only within one group.
        return childPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupHolder(parent,viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType){
        return createChildHolder(parent,viewType);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        bindGroupHolder((MgroupViewHolder) holder,groupPosition,viewType);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        bindChildHolder((ChildViewHolder) holder,groupPosition, childPosition, viewType);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean canExpand) {
        return canChangeGroupState((MgroupViewHolder) holder,groupPosition,x,y,canExpand);
    }

    public MgroupViewHolder createGroupHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.download_smallscreen_group_item_layout, parent, false);
        return new MgroupViewHolder(view);
    }

    public ChildViewHolder createChildHolder(ViewGroup parent, int viewType) {
        // Inflates with the context stored by createGroupHolder rather than the parent's context;
        // that field is null until a group holder has been created.
        View view = LayoutInflater.from(context).inflate(R.layout.download_smallscreen_child_item_layout, parent, false);
        return new ChildViewHolder(view);
    }

    public void bindGroupHolder(MgroupViewHolder holder, int groupPosition, int viewType) {
        holder.titleView.setText(parts.get(groupPosition).getPartName());
        try {
            // The open icon's selected state mirrors the expanded flag: flags with
            // STATE_FLAG_IS_EXPANDED set select it. Any exception is printed and leaves the icon's
            // previous selection in place.
            if ((holder.getExpandStateFlags() & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0) {
                holder.openIcon.setSelected(true);
            } else {
                holder.openIcon.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void bindChildHolder(final ChildViewHolder holder, final int groupPosition, final int childPosition, int viewType) {
        Video v = parts.get(groupPosition).getVideoList().get(childPosition);
        holder.titleView.setText(v.getVideoName());
        // Clearing the selection stops the marquee set on the next line, because a TextView
        // scrolls a marquee only while selected. The title stays static until something selects
        // it.
        holder.titleView.setSelected(false);
        holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        applyDownloadState(v.getDownloadStatus(), holder.statusText, holder.statusIcon);
        // The listener is read at click time, so setListener may be called after binding, and with
        // no listener set a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildClick(groupPosition, childPosition);
                }
            }
        });
    }

    public void setListener(ChapterListener listener) {
        this.listener = listener;
    }

    /**
     * Codes 1 to 4 hide the icon and show a text label, while 5 and any unlisted value show only
     * the icon. Codes 1 and 3 use color_adadad and codes 2 and 4 use color_333333. For example,
     * state 3 shows download_state_waite in color_adadad with the icon gone. The colours come from
     * the context stored at group creation.
     */
    public void applyDownloadState(int state, TextView statusText, ImageView statusIcon) {
        switch (state) {
            default:
                statusIcon.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                break;
            case 5:
                statusIcon.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                break;
            case 1:
                statusIcon.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.download_state_complet);
                statusText.setTextColor(context.getResources().getColor(R.color.color_adadad));
                break;
            case 2:
                statusIcon.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.download_state_ing);
                statusText.setTextColor(context.getResources().getColor(R.color.color_333333));
                break;
            case 3:
                statusIcon.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.download_state_waite);
                statusText.setTextColor(context.getResources().getColor(R.color.color_adadad));
                break;
            case 4:
                statusIcon.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.download_state_stop);
                statusText.setTextColor(context.getResources().getColor(R.color.color_333333));
                break;
        }
    }

    public boolean canChangeGroupState(MgroupViewHolder holder, int groupPosition, int x, int y, boolean canExpand) {
        // Always true, so every group can be expanded or collapsed wherever it is touched; the
        // position and touch coordinates are ignored.
        return true;
    }

    public class MgroupViewHolder extends AbstractExpandableItemViewHolder {
        private final TextView titleView;
        private final ImageView openIcon;

        public MgroupViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.course_player_group_title_tv);
            openIcon = (ImageView) v.findViewById(R.id.course_player_group_open_iv);
        }
    }

    public class ChildViewHolder extends AbstractExpandableItemViewHolder {
        private final TextView titleView;
        private final TextView statusText;
        private final ImageView statusIcon;

        public ChildViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.course_player_chapter_child_title_tv);
            statusText = (TextView) v.findViewById(R.id.tv_download_state);
            statusIcon = (ImageView) v.findViewById(R.id.iv_download_state);
        }
    }
}
