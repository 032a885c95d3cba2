package com.obdera.webcast.vo;

/**
 * 音频、视频消息: label 为文件路径或地址, score 为秒数.
 */
public class ProgressData extends BaseInfo {
	private int step;
	private String label;
	private int score;

	public void setStep(int step) {
		this.step = step;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * 气泡宽度(px): 随时长变长, 最长 20 秒.
	 */
	public int getLimit() {
		return 80 + Math.min(Math.max(score, 0), 20) * 8;
	}
}
