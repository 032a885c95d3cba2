/*
 * Holds one line choice, with a name, key, cdnType and host. All four values are set only in the
 * constructor and are then read back through getters, since the class has no setters.
 */
package com.obdera.webcast.vo;

/**
 * 一条线路: 名称, 线路标识 key, cdnType, host 为 rtmp 主机.
 */
public class NetworkQuality {
	private String name;
	private String key;
	private String cdnType;
	private String host;

	public NetworkQuality(String name, String key, String cdnType, String host) {
		this.name = name;
		this.key = key;
		this.cdnType = cdnType;
		this.host = host;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getCdnType() {
		return cdnType;
	}

	public String getHost() {
		return host;
	}
}
