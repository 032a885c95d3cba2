/*
 * Lists result rows, one per ResultInfo, each with a title, a percentage text and a horizontal
 * progress bar; rows come from a single layout and are reused through a holder kept in the view
 * tag.
 */
package com.obdera.webcast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.webcast.ResourceIds.IdResources;
import com.obdera.webcast.ResourceIds.LayoutIds;
import com.obdera.webcast.vo.ResultInfo;

import java.util.ArrayList;

/**
 * 填充选项结果
 * 
 */
public class ResultAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept, not a copy, so rows follow its current contents.
	 */
	private ArrayList<ResultInfo> results;
	private LayoutInflater inflater;
	
	/**
	 * Caches the title, text and bar views of one inflated row.
	 */
	public final class ResultViewHolder {
		public TextView titleView;
	    public TextView contentView;
		public ProgressBar progressBar;		 
	}
	
	public ResultAdapter(Context context, ArrayList<ResultInfo> results) {
		this.results = results;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ResultViewHolder holder;
		
		// Inflation and the three lookups happen only for new rows; recycled rows reuse the holder
		// in their tag and just rebind values.
		if(convertView == null){
			convertView = inflater.inflate(LayoutIds.result_single_radio, null);
			holder = new ResultViewHolder();
			holder.titleView = (TextView) convertView.findViewById(IdResources.singleOptionName);
			holder.contentView = (TextView) convertView.findViewById(IdResources.singleOptionTxt); 
			holder.progressBar = (ProgressBar) convertView.findViewById(IdResources.progress_horizontal);
			convertView.setTag(holder);
		}else {
			holder = (ResultViewHolder) convertView.getTag();
		}

		// Each row shows the title and the percentage text as its content.
		holder.titleView.setText(results.get(position).getTitle());
		holder.contentView.setText(results.get(position).getPercentText()); 
        // The percent drives the bar. ProgressBar clamps values outside 0 to max.
        holder.progressBar.setProgress(results.get(position).getPercent());
         
		return convertView;
	}
	
	 
}
