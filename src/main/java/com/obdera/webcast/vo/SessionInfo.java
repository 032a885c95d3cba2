package com.obdera.webcast.vo;

/**
 * 图片消息: scale 宽, offset 高, title 本地路径, description 原图地址, subtitle 缩略图地址,
 * hint/notes 为图片前后的文字.
 */
public class SessionInfo extends BaseInfo {
	private float scale;
	private float offset;
	private String title;
	private String description;
	private String subtitle;
	private String hint;
	private String notes;

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getOffset() {
		return offset;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
