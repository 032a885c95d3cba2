/*
 * Binds a list of ResourceInfo options to rows in one of three modes (1 radio, 2 checkbox, 3
 * true/false with no content text) and tracks the user's picks. Each row's click listener finds
 * its option through the holder in the view tag; radio and true/false picks are kept in
 * selectedPosition and in each option's selected flag (1 or 0), checkbox picks in
 * checkedPositions. getView rewrites each option's holder link so the click loop can repaint the
 * icons of bound rows. After lock is called, clicks change nothing.
 */
package com.obdera.webcast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.webcast.ResourceIds.DefaultIcons;
import com.obdera.webcast.ResourceIds.IdResources;
import com.obdera.webcast.ResourceIds.LayoutIds;
import com.obdera.webcast.vo.ResourceInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 填充选项
 * 
 */
public class OptionAdapter extends BaseAdapter {
	private ArrayList<ResourceInfo> options;
	private int mode;
	private LayoutInflater inflater;
	private int initialIndex = -1;
	/**
	 * Set only by radio and true/false clicks; stays -1 until one happens.
	 */
	private int selectedPosition = -1;
	private int clickPosition;
 
	private Boolean locked = false;
	/**
	 * Positions ticked in checkbox mode, in click order; getCheckedPositions hands out this same
	 * list, not a copy.
	 */
	private ArrayList<Integer> checkedPositions = new ArrayList<Integer>();

	public final class OptionViewHolder {
		public View rootView;
		public TextView titleView;
		public TextView contentView;
		public ImageView iconView;
		/**
		 * Refreshed on every bind, because the click listener reads the row's position from here
		 * rather than the position at inflation.
		 */
		public int position;
	}

	public OptionAdapter(Context context, ArrayList<ResourceInfo> options,
			int mode) {
		this.options = options;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return options.size();
	}

	public Object getItem(int id) {
		return options.get(id);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ResourceInfo option = options.get(position);
		System.out.println("点击的position："+position);
		clickPosition = position;
		final OptionViewHolder holder;

		if (convertView == null) {
			holder = new OptionViewHolder();

			// Mode must be 1, 2 or 3; any other value leaves convertView null when it is used
			// below.
			switch (mode) {
			case 1:
				convertView = inflater.inflate(
						LayoutIds.radio_option, null);
				holder.titleView = (TextView) convertView
						.findViewById(IdResources.optionName);
				holder.contentView = (TextView) convertView
						.findViewById(IdResources.optionContent);
				holder.iconView = (ImageView) convertView
						.findViewById(IdResources.radioSelected);				
				break;

			case 2:
				convertView = inflater.inflate(
						LayoutIds.check_option, null);
				holder.titleView = (TextView) convertView
						.findViewById(IdResources.checkName);
				holder.contentView = (TextView) convertView
						.findViewById(IdResources.checkContent);
				holder.iconView = (ImageView) convertView
						.findViewById(IdResources.checkSelected);
				 
				break;

			case 3:
				convertView = inflater.inflate(
						LayoutIds.bool_option, null);
				holder.titleView = (TextView) convertView
						.findViewById(IdResources.boolName);				
				holder.iconView = (ImageView) convertView
						.findViewById(IdResources.boolSelected);
				 
				break;
			}
			holder.rootView = convertView;
			holder.position = position;
			option.holder = holder;
			convertView.setTag(holder);
			
			// The listener is attached once per inflated row and reads the current holder from the
			// tag at click time.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!locked) {
						OptionViewHolder holder = (OptionViewHolder) v.getTag();
						System.out.println("点击的position2："+holder.position);
						ResourceInfo currentOption =  options.get(holder.position);
						// Marks the tapped option as chosen in every mode, checkbox mode included.
						currentOption.selected = 1;// 点击状态为1						
						OptionViewHolder selectedViewHolder = null;
						
						switch (mode) {
						case 1:
						case 3:
							selectedPosition = holder.position;
							 
							// Every other option is set to 0 and, if it has a bound holder,
							// repainted as unselected; options without a holder get their icon at
							// their next bind.
							for (int i = 0; i < options.size(); i++) {
								ResourceInfo o = options.get(i);
								if (holder.position != i) {
									if (o.holder != null && !o.holder.equals(selectedViewHolder)) {
										o.holder.iconView.setImageResource(DefaultIcons.radiobtn);
									}
									o.selected = 0;
								} else {
									o.selected = 1;
									o.holder.iconView.setImageResource(DefaultIcons.radioselectedbtn);
									selectedViewHolder = o.holder;
								}
							}
							
							break;

						// Toggles the tapped position: e.g. with [2, 5], tapping 5 removes it and
						// unticks the icon, tapping 3 appends it to give [2, 5, 3], and with an
						// empty list the position is added directly.
						case 2:
							ImageView currentView = holder.iconView;
							Boolean deSelected = false;
							for (int i = 0; i < checkedPositions.size(); i++) {
								if ((int) checkedPositions.get(i) == holder.position) {
									deSelected = true;
									checkedPositions.remove(i);
									currentView.setImageResource(DefaultIcons.checkbtn);
									return;
								} else {
									if (i == checkedPositions.size() - 1
											&& deSelected == false) {
										currentView.setImageResource(DefaultIcons.checkselectedbtn);
										checkedPositions.add(holder.position);
										return;
									}
								}
								Collections.sort(checkedPositions);
							}
							if (checkedPositions.size() == 0) {
								checkedPositions.add(holder.position);
								currentView.setImageResource(DefaultIcons.checkselectedbtn);
							}
							
							break;
						}
					}
				}
			});
		} else {
			holder = (OptionViewHolder) convertView.getTag();
		}
		// 判断题没有内容文本
		if (mode != 3) {
			holder.contentView.setText(option.content);
		}

		holder.titleView.setText(option.title);
		// A recycled holder moves to a new option, so both links are rewritten to keep the click
		// loop repainting the right rows.
		holder.position = position;
		option.holder = holder;
		// 判断是否为多选
		if (mode != 2) {
			ImageView iconView = option.holder.iconView;
			if (option.selected == 0) {
				iconView.setImageResource(DefaultIcons.radiobtn);
			} else {
				iconView.setImageResource(DefaultIcons.radioselectedbtn);
			}
		} else {
			holder.iconView.setImageResource(checkedPositions.contains(position)
					? DefaultIcons.checkselectedbtn : DefaultIcons.checkbtn);
		}
		 

		return convertView;
	}

	public int getSelectedPosition() {
		return this.selectedPosition;
	}

	/**
	 * Only the click listener checks this flag; nothing here clears it.
	 */
	public void lock() {
		this.locked = true;
	}

	public ArrayList<Integer> getCheckedPositions() {
		return this.checkedPositions;
	}
}
