/*
 * One option row, holding its text, a selected flag and the adapter view holder that shows it.
 */
package com.obdera.webcast.vo;

import com.obdera.webcast.adapter.OptionAdapter;

/**
 * 提问的一个选项.
 */
public class ResourceInfo {
	public String title;
	public String content;
	public int selected;
	public OptionAdapter.OptionViewHolder holder;
}
