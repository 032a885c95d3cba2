/*
 * Lists playback lines and keeps a single selection in the PlaySource objects' own flags. Binding
 * marks a row's text view selected from its flag and shows the line name. A tap clears every flag,
 * sets the tapped one and reports its position to the optional listener.
 */
package com.talvivel.subjectivequestion.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.live.model.entity.PlaySource;

import java.util.List;

/**
 * 描述：播放线路 RecycleView Adapter
 */
public class PlaySourceAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;

    /**
     * The caller's list is used directly, so flag changes made here are visible to the caller.
     */
    private List<PlaySource> sources;

    private  OnSourceSelectedListener listener;

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        bindItemHolder(baseViewHolder, i);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public PlaySourceAdapter(Context mContext, List<PlaySource> mSources) {
        context = mContext;
        sources = mSources;
    }

    public void setOnSourceSelectedListener(OnSourceSelectedListener listener) {
        this.listener = listener;
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View root =  LayoutInflater.from(context)
                .inflate(R.layout.living_player_source_item, parent, false);
        return new BaseViewHolder(root);
    }

    public void bindItemHolder(final BaseViewHolder holder, final int position) {
        // getTextView returns the cached TextView for this holder on each call, so the repeated
        // lookups cost one tree search.
        if (sources.get(position).isSelectState()) {
            //选中状态
            holder.getTextView(R.id.living_player_source_item).setSelected(true);
        } else {
            //未选中状态
            holder.getTextView(R.id.living_player_source_item).setSelected(false);
        }
        //监听
        holder.getTextView(R.id.living_player_source_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flags change here and no notify call is made, so rows show the new
                // selection when they are next bound. For example, tapping position 1 of three
                // leaves the flags false, true, false.
                for(PlaySource source : sources){
                    source.setSelectState(false);
                }
                sources.get(position).setSelectState(true);
                // The listener is optional; a null one just skips the report.
                if (listener != null)
                    listener.onSourceSelected(position);
            }
        });
        //显示线路的名称
        holder.getTextView(R.id.living_player_source_item).setText(sources.get(position).getSourceName());
    }

    @Override
    public int getItemCount() {
        return sources == null ? 0 : sources.size();
    }

    //回调接口
    public interface OnSourceSelectedListener {
        /**
         * Receives the tapped row's index in the sources list.
         */
        public void onSourceSelected(int source);
    }
}
