/*
 * Holds one scrolling comment's text view, animation duration, vertical offset and measured width.
 */
package com.obdera.webcast.views;

import android.widget.TextView;

public class BarrageItem {
	// 内容区
	public TextView textView;
	// 持续时间
	public int duration;
	// 顶部Margin
	public int topMargin;
	// 宽度
	public int width;
}
