/*
 * Shows the available network lines as a list of groups, each group drawn as a grid of buttons,
 * and lets the user switch the active line. onCreateView reads the groups from SessionState and
 * hands them to LineAdapter. Clicking a button that is not already selected stores the choice in
 * AppConfig's static fields, restyles every known button, then asks MainScene to refresh its
 * layout and hide this panel. The close button only hides the panel. Both handlers cast the host
 * activity to MainScene, so the fragment must be hosted by that activity.
 */
package com.obdera.webcast.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdera.webcast.ResourceIds.DefaultIcons;
import com.obdera.webcast.ResourceIds.IdResources;
import com.obdera.webcast.ResourceIds.LayoutIds;
import com.obdera.webcast.SessionState;
import com.obdera.webcast.activity.MainScene;
import com.obdera.webcast.c.AppConfig;
import com.obdera.webcast.components.FixGridLayout;
import com.obdera.webcast.vo.DocPage;
import com.obdera.webcast.vo.NetworkQuality;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络切换Fragment
 */
public class NetChangeFragment extends Fragment {

	private TextView closeBtn;
	private View rootView;
	private ListView lineList;
	/**
	 * Holds the reference returned by getLineGroups, which is passed as-is to the adapter.
	 */
	private List<DocPage> lines;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.netchange_layout, container, false);
		closeBtn = (TextView) rootView.findViewById(IdResources.id_closeBtn);
		lines = SessionState.getInstance().getLineGroups();
		// When SessionState has no groups, the list view gets no adapter and stays empty.
		if (lines != null) {
			lineList = (ListView) rootView.findViewById(IdResources.id_lineList);
			lineList.setAdapter(new LineAdapter(getActivity(), lines));
		}
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainScene) getActivity()).hideNetChange();
			}
		});
		return rootView;
	}

	/**
	 * Each row is one DocPage whose lines are NetworkQuality, drawn as buttons in a grid.
	 * buttons keeps every button created across all rows, so one click can restyle them all.
	 */
	public class LineAdapter extends BaseAdapter {
		/**
		 * Every button that getView builds is appended here, and the click handler walks the whole
		 * list to restyle.
		 */
		private ArrayList<View> buttons;
		private LineHolder holder;
		private Context context;
		private LayoutInflater inflater;
		private List<DocPage> lines;
		private boolean dirty = false;
		
		public LineAdapter(Context context, List<DocPage> lines) {
			super();
			buttons = new ArrayList<View>();
			this.context = context;
			this.lines = lines;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return lines.size();
		}

		

		@Override
		public Object getItem(int position) {
			return lines.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the groups carry no ids of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so each call inflates a new row and a new set of buttons.
			holder = null;
			DocPage page = lines.get(position);
			holder = new LineHolder();
			View view = inflater.inflate(LayoutIds.netline_item, null);
			holder.typeText = (TextView) view
					.findViewById(IdResources.id_lineTypeTXT);
			holder.itemContainer = (FixGridLayout) view
					.findViewById(IdResources.id_itemContainer);
			// Cells are 40dp high and 120dp wide; at density 2.0, dpToPx gives 80.5 and 240.5,
			// which the casts turn into 80 and 240 px.
			holder.itemContainer.setCellHeight((int) dpToPx(40));
			holder.itemContainer.setCellWidth((int) dpToPx(120));
			// The grid takes the ListView's width at the moment the row is built.
			holder.itemContainer.setWidth(parent.getWidth());
			view.setTag(holder);
			for (int i = 0; i < page.getLines().size(); i++) {
				// Lines must be NetworkQuality, or the cast throws.
				NetworkQuality quality = (NetworkQuality) page.getLines().get(i);
				View itemView = inflater.inflate(LayoutIds.netline_item_btn, null);
				holder.itemContainer.addView(itemView);
				// The tag carries the NetworkQuality, so the click handler and the restyle loop
				// can recover each button's line from the view alone.
				itemView.setTag(quality);
				buttons.add(itemView);
				TextView nameText = (TextView) itemView
						.findViewById(IdResources.id_lineNameTXT);
				nameText.setText(quality.getName());
				ImageView statusIcon = (ImageView) itemView
						.findViewById(IdResources.id_lineStatusIcon);
				// Every button shows the same netgood icon, whatever the line's quality.
				statusIcon.setImageResource(DefaultIcons.netgood);
				// A line is highlighted when its key equals AppConfig.currentLineKey, the key of
				// the line currently in use.
				if (quality.getKey().equals(AppConfig.currentLineKey)) {
					itemView.setBackgroundResource(DefaultIcons.netline_selected);
				} else {
					itemView.setBackgroundResource(DefaultIcons.netline_boader);
				}
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The line is read from the clicked view's tag rather than from the loop
						// variable.
						NetworkQuality quality = (NetworkQuality) arg0.getTag();
						Log.d("rtmp ip---->>", quality.getKey());
						// Clicking the line already in use does nothing: there is no restyle or
						// refresh, and the panel stays open.
						if (!quality.getKey().equals(AppConfig.currentLineKey)) {
							// currentLineKey must be set before the loop. The loop marks the button
							// matching the new value as selected and all others as unselected.
							AppConfig.currentLineKey = quality.getKey();
							// currentLine keeps the full object alongside its key.
							AppConfig.currentLine = quality;
							for (int i = 0; i < buttons.size(); i++) {
								
								View v = buttons.get(i);
								NetworkQuality q = (NetworkQuality) v.getTag();
								if (!q.getKey().equals(AppConfig.currentLineKey)) {
									v.setBackgroundResource(DefaultIcons.netline_boader);
								}else{
									v.setBackgroundResource(DefaultIcons.netline_selected);
								}
								
							}
							((MainScene) getActivity()).refreshLayout();
							((MainScene) getActivity()).hideNetChange();
						}
					}
				});
			}
			holder.typeText.setText(page.getName());
			return view;
		}
	}

	/**
	 * Holds a row's title text and its button grid; getView stores it as the row view's tag.
	 */
	public final class LineHolder {
		public TextView typeText;
		public FixGridLayout itemContainer;
	}

	/**
	 * Converts dp to pixels with the display density and adds 0.5 so the caller's int cast rounds
	 * to nearest; for example, 40dp at density 1.5 gives 60.5, which casts to 60.
	 */
	private float dpToPx(int dp) {
		return dp * getResources().getDisplayMetrics().density + 0.5f;
	}
}
