package com.obdera.webcast.vo;

/**
 * 聊天消息. code: 0 文本, 1 音频, 2 视频, 3 图片; level: 1 上传中, 2 完成, -1 失败.
 */
public class BaseInfo {
	private int code;
	private String name;// 显示的时间
	private String remark;// 发送者昵称
	private String tag;// "1" 为手机
	private int level;
	private int index;// 上传百分比

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
