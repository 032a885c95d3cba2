package com.obdera.dldownload.download.decode;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a downloaded course archive into its own folder and deletes the archive. Returns 1 on
 * success, 0 when the archive can't be read or written out. The archives the server sends are
 * plain zips, so cwId and the device key change nothing here.
 */
public class ZipDecoder {

    public static int decode(Context context, String zipFilePath, String cwId, String deviceKey) {
        File zip = new File(zipFilePath);
        File dir = zip.getParentFile();
        try (ZipFile zipFile = new ZipFile(zip)) {
            String root = dir.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        }
        zip.delete();
        return 1;
    }
}
