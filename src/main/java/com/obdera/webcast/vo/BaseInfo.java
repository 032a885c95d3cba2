/*
 * Mutable chat message record filled through setters. code and uploadState hold the small codes
 * listed in the class comment, and uploadPercent tracks progress while uploadState is 1.
 */
package com.obdera.webcast.vo;

/**
 * 聊天消息. code: 0 文本, 1 音频, 2 视频, 3 图片; uploadState: 1 上传中, 2 完成, -1 失败.
 */
public class BaseInfo {
	/**
	 * int fields start at 0, so a new message counts as text with no upload state until the
	 * setters run.
	 */
	private int code;
	private String time;// 显示的时间
	private String nickname;// 发送者昵称
	private String client;// "1" 为手机
	private int uploadState;
	private int uploadPercent;// 上传百分比

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public int getUploadPercent() {
		return uploadPercent;
	}

	public void setUploadPercent(int uploadPercent) {
		this.uploadPercent = uploadPercent;
	}
}
