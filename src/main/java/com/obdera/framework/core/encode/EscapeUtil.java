/*
 * Percent-encodes text as JavaScript escape() does and decodes it back: ASCII letters, digits and
 * @*_+-./ pass through, characters below 256 become %XX, and the rest become %uXXXX, in uppercase
 * hex.
 */
package com.obdera.framework.core.encode;

/**
 * JavaScript escape() and unescape().
 */
public class EscapeUtil {

    private static final String SAFE = "@*_+-./";

    public static String escape(String src) {
        StringBuilder sb = new StringBuilder(src.length() * 3);
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || SAFE.indexOf(c) >= 0) {
                sb.append(c);
            } else if (c < 256) {
                sb.append('%').append(hex(c, 2));
            } else {
                sb.append("%u").append(hex(c, 4));
            }
        }
        return sb.toString();
    }

    public static String unescape(String src) {
        StringBuilder sb = new StringBuilder(src.length());
        int i = 0;
        while (i < src.length()) {
            char c = src.charAt(i);
            // The %u form is tried first and needs all four hex digits present, so a truncated
            // "%u4E" fails both checks and is copied literally, character by character.
            if (c == '%' && i + 6 <= src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
                sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
                i += 6;
            } else if (c == '%' && i + 3 <= src.length() && isHex(src, i + 1, 2)) {
                sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Pads to the given width with leading zeros, for example '\n' (0x0A) gives "0A".
     */
    private static String hex(char c, int width) {
        String h = Integer.toHexString(c).toUpperCase();
        while (h.length() < width) {
            h = "0" + h;
        }
        return h;
    }

    private static boolean isHex(String s, int from, int count) {
        for (int i = from; i < from + count; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
