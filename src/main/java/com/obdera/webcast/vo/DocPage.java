package com.obdera.webcast.vo;

import java.util.List;

/**
 * 一组线路: type 为组名, items 为 NetworkQuality.
 */
public class DocPage {
	private String type;
	private List<NetworkQuality> items;

	public DocPage(String type, List<NetworkQuality> items) {
		this.type = type;
		this.items = items;
	}

	public String getType() {
		return type;
	}

	public List getItems() {
		return items;
	}
}
