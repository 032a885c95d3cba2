/*
 * Immutable host and port pair, built from the course-info reply and handed to ServerRegistry.
 */
package com.obdera.webcast.vo;

/**
 * Websocket 服务器地址: 主机, 端口.
 */
public class ItemInfo {
	private String host;
	private Integer port;

	public ItemInfo(String host, Integer port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public Integer getPort() {
		return port;
	}
}
