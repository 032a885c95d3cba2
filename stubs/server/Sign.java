/*
 * Replacement for the app's backend (which can't be had): the keys it shares with the app and
 * the digest it checks pkey values with.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app signs with a lowercase hex MD5 (HashUtil) of strings ending in these placeholder keys
 * (AppKeys, and the salts written in the callers).
 */
public class Sign {

    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final String KEY = "YOUR_KEY";
    public static final String SIGN_SALT = "YOUR_SIGN_SALT";
    public static final String PKEY_SALT = "YOUR_PKEY_SALT";
    public static final String KEY_SALT = "YOUR_KEY_SALT";

    public static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether pkey is the digest of the signed string. */
    public static boolean check(String pkey, String signed) {
        return md5(signed).equalsIgnoreCase(pkey == null ? "" : pkey);
    }
}
