package com.obdera.encode;

/**
 * Stands in for the native media codec (a JNI library that encodes downloaded media with a
 * per-device key and runs the local play proxy). This stand-in stores media unchanged: files
 * count as encoded, encoding and decoding leave them as they are, and isRun reports whether the
 * pass-through EncodeProxy is listening.
 */
public class Encode {

    /** 1: the file needs no encoding step. */
    public static int isEncode(String path) {
        return 1;
    }

    public static int Encodefile4self(String path, String key) {
        return 0;
    }

    public static int reEncodefile4self(String path, String key) {
        return 0;
    }

    public static int Decodefile(String path, String key) {
        return 0;
    }

    /** 1 when the local proxy is up. */
    public static int isRun() {
        return EncodeProxy.isListening() ? 1 : 0;
    }
}
