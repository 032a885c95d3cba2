/*
 * Holds one text item drawn on a document page as a serializable bean with its page, document,
 * font size, colour, font width, position and message text.
 */
package com.obdera.webcast.d;

import java.io.Serializable;

/**
 * 画文字
 */
public class TextMessage implements Serializable{

	private static final long serialVersionUID = -2234990820585370603L;
	
	private Integer page_id;
	private String doc_id;
	private Integer fontsize;
	private Integer color;
	/**
	 * fontwidth, loc_x and loc_y are stored as floats, but their setters take Integer, so only
	 * whole numbers can be set and passing null throws on unboxing.
	 */
	private float fontwidth;
	private float loc_x;
	private float loc_y;
	private String message;
	
	public Integer getPage_id() {
		return page_id;
	}
	public void setPage_id(Integer page_id) {
		this.page_id = page_id;
	}
	public String getDoc_id() {
		return doc_id;
	}
	public void setDoc_id(String doc_id) {
		this.doc_id = doc_id;
	}
	public Integer getFontsize() {
		return fontsize;
	}
	public void setFontsize(Integer fontsize) {
		this.fontsize = fontsize;
	}
	public Integer getColor() {
		return color;
	}
	public float getFontwidth() {
		return fontwidth;
	}
	/**
	 * The Integer value is unboxed and widened to float, e.g. 12 is stored as 12.0.
	 */
	public void setFontwidth(Integer fontwidth) {
		this.fontwidth = fontwidth;
	}
	public void setColor(Integer color) {
		this.color = color;
	}
	public float getLoc_x() {
		return loc_x;
	}
	public void setLoc_x(Integer loc_x) {
		this.loc_x = loc_x;
	}
	public float getLoc_y() {
		return loc_y;
	}
	public void setLoc_y(Integer loc_y) {
		this.loc_y = loc_y;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
