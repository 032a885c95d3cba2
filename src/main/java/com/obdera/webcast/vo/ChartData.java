package com.obdera.webcast.vo;

/**
 * 一笔画线: 颜色, 线宽, 坐标 x,y,..., 画笔类型.
 */
public class ChartData {
	public int color;
	public int lineWidth;
	public float[] points;
	public String type;
}
