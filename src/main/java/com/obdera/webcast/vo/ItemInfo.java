package com.obdera.webcast.vo;

/**
 * Websocket 服务器地址: name 主机, order 端口.
 */
public class ItemInfo {
	private String name;
	private Integer order;

	public ItemInfo(String name, Integer order) {
		this.name = name;
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public Integer getOrder() {
		return order;
	}
}
