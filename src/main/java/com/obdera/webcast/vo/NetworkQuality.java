package com.obdera.webcast.vo;

/**
 * 一条线路: network 名称, signal 线路标识, cdnType, host 为 rtmp 主机.
 */
public class NetworkQuality {
	private String network;
	private String signal;
	private String cdnType;
	private String host;

	public NetworkQuality(String network, String signal, String cdnType, String host) {
		this.network = network;
		this.signal = signal;
		this.cdnType = cdnType;
		this.host = host;
	}

	public String getNetwork() {
		return network;
	}

	public String getSignal() {
		return signal;
	}

	public String getCdnType() {
		return cdnType;
	}

	public String getHost() {
		return host;
	}
}
