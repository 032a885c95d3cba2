package com.obdera.framework.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes a response field the server sends Base64-encoded (UTF-8 text).
 */
public class DataDecoder {

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
