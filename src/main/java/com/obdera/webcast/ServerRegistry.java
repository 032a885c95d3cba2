/*
 * Keeps a static list of server entries shared by the whole process, picks one by wrapping an
 * index into the list, and builds a ws address from an entry's host and port.
 */
package com.obdera.webcast;

import com.obdera.webcast.vo.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class ServerRegistry {

	private static List<ItemInfo> servers = new ArrayList<ItemInfo>();

	/**
	 * 服务器负载均衡
	 * 
	 * @param index
	 * @return 没有服务器时返回null
	 */
	public static ItemInfo pickServer(int index) {
		int len = servers.size();
		if (len == 0) {
			return null;
		}
		// Wraps the index into range, e.g. index 7 with 3 servers picks entry 1; a negative index
		// gives a negative remainder, which List.get rejects.
		index = index % len;
		return servers.get(index);
	}

	/**
	 * 添加服务器
	 * 
	 * @param server
	 */
	public static void addServer(ItemInfo server) {
		servers.add(server);
	}

	/**
	 * 构建Websocket地址
	 * 
	 * @param server
	 * @return
	 */
	public static String buildWsUrl(ItemInfo server) {
		return "ws://" + server.getHost() + ":" + server.getPort().toString();
	}

}
