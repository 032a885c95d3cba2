/*
 * Text-only message that extends BaseInfo with a single settable text field.
 */
package com.obdera.webcast.vo;

/**
 * 文本消息.
 */
public class TextInfo extends BaseInfo {
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
