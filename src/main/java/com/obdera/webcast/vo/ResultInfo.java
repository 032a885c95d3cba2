package com.obdera.webcast.vo;

/**
 * 统计结果的一行: code 为选项, message 为百分比文字, level 为进度值.
 */
public class ResultInfo {
	private String code;
	private String message;
	private int level;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
