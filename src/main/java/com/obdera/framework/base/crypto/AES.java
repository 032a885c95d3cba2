package com.obdera.framework.base.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Stands in for the decryptor of locally encoded media (its scheme and per-device key belong to
 * the native media codec, see com.obdera.encode.Encode). Media are stored unchanged with the
 * stand-in codec, so the source is written into the target in place as it is.
 */
public class AES {

    public static boolean decryptFile(File src, RandomAccessFile dst, String key) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            dst.seek(0);
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                dst.write(buffer, 0, n);
            }
        }
        return true;
    }
}
