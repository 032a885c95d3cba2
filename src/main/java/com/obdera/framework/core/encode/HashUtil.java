package com.obdera.framework.core.encode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lowercase hex MD5 of a UTF-8 string. hash, hashString, digest and sign are one algorithm under
 * the names the callers use; the replacement server checks pkey values with the same.
 */
public class HashUtil {

    public static String hash(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The middle length characters of the MD5 (16 gives the short form, characters 8 to 24). */
    public static String hash(String text, int length) {
        int start = (32 - length) / 2;
        return hash(text).substring(start, start + length);
    }

    public static String hashString(String text) {
        return hash(text);
    }

    public static String digest(String text) {
        return hash(text);
    }

    public static String sign(String text) {
        return hash(text);
    }
}
