/*
 * Reads a stream to its end into memory and decodes it as UTF-8 text.
 */
package com.obdera.webcast.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	/**
	 * 读取全部内容为文本(UTF-8)并关闭流.
	 */
	public static String readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Copies up to 4096 bytes per read until read returns -1.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// Closes the stream even when reading or decoding throws, so the caller must not reuse
			// it.
			in.close();
		}
	}
}
