/*
 * Image message built on BaseInfo and filled through setters. It keeps the image size, a local
 * path, remote full-size and thumbnail addresses, and the text placed before and after the image.
 */
package com.obdera.webcast.vo;

/**
 * 图片消息: 宽, 高, 本地路径, 原图地址, 缩略图地址, 图片前后的文字.
 */
public class SessionInfo extends BaseInfo {
	/**
	 * Width and height are stored as given; no scaling or ratio check happens here.
	 */
	private float width;
	private float height;
	private String localPath;
	private String imageUrl;
	private String thumbUrl;
	/**
	 * textBefore and textAfter hold the text on either side of the image, so one message can carry
	 * text around a picture.
	 */
	private String textBefore;
	private String textAfter;

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getTextBefore() {
		return textBefore;
	}

	public void setTextBefore(String textBefore) {
		this.textBefore = textBefore;
	}

	public String getTextAfter() {
		return textAfter;
	}

	public void setTextAfter(String textAfter) {
		this.textAfter = textAfter;
	}
}
