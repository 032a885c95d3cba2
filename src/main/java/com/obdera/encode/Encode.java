package com.obdera.encode;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stands in for the native media codec (a JNI library that encodes downloaded media with a
 * per-device key and runs the local play proxy). This stand-in encodes in place with a plain
 * reversible transform: every byte XORed with the key's bytes, and a mark appended that tells an
 * encoded file; decoding with the same key undoes it. isRun reports whether the pass-through
 * EncodeProxy is listening.
 */
public class Encode {

    private static final byte[] MARK = "OBDERA-ENCODED".getBytes(StandardCharsets.ISO_8859_1);

    /** 1: the file is encoded (ends with the mark); 0: it is plain; -1: it can't be read. */
    public static int isEncode(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            return isMarked(file) ? 1 : 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Encodes a plain file with the key; 0 when done. */
    public static int Encodefile4self(String path, String key) {
        return transform(path, key, true);
    }

    /** The server's media come plain, so this is the same step: a plain file encoded with the key. */
    public static int reEncodefile4self(String path, String key) {
        return transform(path, key, true);
    }

    /** Decodes a file encoded with the key back to plain media; 0 when done. */
    public static int Decodefile(String path, String key) {
        return transform(path, key, false);
    }

    /** 1 when the local proxy is up. */
    public static int isRun() {
        return EncodeProxy.isListening() ? 1 : 0;
    }

    private static int transform(String path, String key, boolean encode) {
        if (key == null || key.isEmpty()) {
            return -1;
        }
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            if (isMarked(file) == encode) {
                return -1;
            }
            long length = encode ? file.length() : file.length() - MARK.length;
            byte[] buffer = new byte[64 * 1024];
            for (long pos = 0; pos < length; ) {
                file.seek(pos);
                int n = file.read(buffer, 0, (int) Math.min(buffer.length, length - pos));
                for (int i = 0; i < n; i++) {
                    buffer[i] ^= k[(int) ((pos + i) % k.length)];
                }
                file.seek(pos);
                file.write(buffer, 0, n);
                pos += n;
            }
            if (encode) {
                file.write(MARK);
            } else {
                file.setLength(length);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static boolean isMarked(RandomAccessFile file) throws IOException {
        if (file.length() < MARK.length) {
            return false;
        }
        byte[] end = new byte[MARK.length];
        file.seek(file.length() - MARK.length);
        file.readFully(end);
        return Arrays.equals(end, MARK);
    }
}
