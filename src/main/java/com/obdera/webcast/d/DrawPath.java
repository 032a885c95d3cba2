/*
 * Holds one drawn stroke as a serializable bean with its type, colour, line width, document id,
 * page id and a comma-separated list of coordinates. getPathPoints turns that coordinate text into
 * a float array that drawing code can use.
 */
package com.obdera.webcast.d;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 画线
 */
public class DrawPath implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized instances compatible while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = -8002990820585370603L;
	private Integer type;
	private Integer color;
	private Integer linewidth;
	private String doc_id;
	private Integer page_id;
	private String path;
	
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getColor() {
		return color;
	}
	public void setColor(Integer color) {
		this.color = color;
	}
	public Integer getLinewidth() {
		return linewidth;
	}
	public void setLinewidth(Integer linewidth) {
		this.linewidth = linewidth;
	}
	public String getDoc_id() {
		return doc_id;
	}
	public void setDoc_id(String doc_id) {
		this.doc_id = doc_id;
	}
	public Integer getPage_id() {
		return page_id;
	}
	public void setPage_id(Integer page_id) {
		this.page_id = page_id;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * path must be set before this call, because split on a null path throws NullPointerException.
	 * Spaces are removed, empty items are skipped, and items that fail to parse are dropped after
	 * a message is printed. For example, "1, 2,,3.5, x" gives [1.0, 2.0, 3.5].
	 */
	public float[] getPathPoints() {
	    String[] tmps = path.split(",");
        ArrayList<Float> list = new ArrayList<Float>();
        for (int i = 0; i < tmps.length; i++) {
            String str = tmps[i].replaceAll(" ", "");
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            float f = 0f;
            try {
                f = Float.parseFloat(str);
                list.add(f);
            } catch (NumberFormatException e) {
                System.out.print("画笔坐标转换float异常");
            }
        }
        // Copies into a primitive array because a boxed list cannot be passed where a float[] is
        // needed.
        float[] points = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            points[i] = list.get(i);
        }
        return points;
    }
}
