/*
 * Gives the wall-clock time in milliseconds, boxed as a Long.
 */
package com.obdera.webcast.support;

public class IdGenerator {

	/**
	 * 当前时间毫秒数, 作为请求时间戳和消息时间.
	 */
	public static Long now() {
		return System.currentTimeMillis();
	}
}
