/*
 * Audio or video message built on BaseInfo and filled through setters, with a derived bubble width
 * that grows with seconds.
 */
package com.obdera.webcast.vo;

/**
 * 音频、视频消息: 文件路径或地址, 秒数.
 */
public class ProgressData extends BaseInfo {
	private int step;
	private String path;
	private int seconds;

	public void setStep(int step) {
		this.step = step;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	/**
	 * 气泡宽度(px): 随时长变长, 最长 20 秒.
	 */
	public int getBubbleWidth() {
		// Seconds are clamped to the range 0 to 20, so the width runs from 80 to 240. For example,
		// 5 seconds gives 80 + 40 = 120, 30 seconds caps at 240, and negative values give 80.
		return 80 + Math.min(Math.max(seconds, 0), 20) * 8;
	}
}
