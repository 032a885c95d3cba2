/*
 * Decrypts Base64 text with single DES in ECB mode and returns the plaintext decoded as UTF-8.
 */
package com.obdera.webcast.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 解密: 数据为 Base64, DES/ECB/PKCS5Padding, 密钥取前 8 字节.
 */
public class DesUtils {

	public static String decrypt(String data, String key) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				factory.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		// A wrong key or damaged data typically ends in BadPaddingException from doFinal, which is
		// passed on to the caller.
		byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
		return new String(plain, StandardCharsets.UTF_8);
	}
}
