/*
 * Pairs a group name with its list of NetworkQuality lines, as FmsConfigParser builds them.
 * getLines returns the stored list itself, under a raw List type.
 */
package com.obdera.webcast.vo;

import java.util.List;

/**
 * 一组线路: 组名, 组内的 NetworkQuality.
 */
public class DocPage {
	private String name;
	private List<NetworkQuality> lines;

	public DocPage(String name, List<NetworkQuality> lines) {
		this.name = name;
		this.lines = lines;
	}

	public String getName() {
		return name;
	}

	public List getLines() {
		return lines;
	}
}
