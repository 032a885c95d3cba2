package com.obdera.webcast.vo;

/**
 * 一段文字: 字号, 颜色, 字宽, 坐标 x, y, 文字.
 */
public class ScoreData {
	public Integer fontSize;
	public Integer color;
	public float fontWidth;
	public float x;
	public float y;
	public String text;
}
