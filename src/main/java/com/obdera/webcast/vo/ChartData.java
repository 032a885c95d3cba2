package com.obdera.webcast.vo;

/**
 * 一笔画线: width 颜色, height 线宽, values 坐标 x,y,..., title 画笔类型.
 */
public class ChartData {
	public int width;
	public int height;
	public float[] values;
	public String title;
}
