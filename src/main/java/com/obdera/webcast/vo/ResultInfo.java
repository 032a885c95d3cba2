/*
 * Row filled by setters for a result list. The display string percentText and the numeric percent
 * are set separately, so nothing here keeps them consistent with each other.
 */
package com.obdera.webcast.vo;

/**
 * 统计结果的一行: 选项, 百分比文字, 进度值.
 */
public class ResultInfo {
	private String title;
	private String percentText;
	private int percent;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPercentText() {
		return percentText;
	}

	public void setPercentText(String percentText) {
		this.percentText = percentText;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}
}
