/*
 * Keeps a Context and a single TableLayout, which is exposed both as the generic parent view and
 * as the table itself.
 */
package com.obdera.webcast.media;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TableLayout;

public class MediaControls {
	public ViewGroup parentView;
	public TableLayout tableLayout;
	private Context context;


	public MediaControls(Context context, TableLayout tableLayout) {
		this.context = context;
		this.parentView =  tableLayout;
		this.tableLayout = tableLayout;

	}
}
