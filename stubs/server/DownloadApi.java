/*
 * Replacement for the app's backend (which can't be had): the media files the download engine
 * fetches. Each entry of data/download.json, and each zip URL the course data (data/study.json)
 * names, is served at its path as a zip archive holding videofile.mp4 (the name the local player
 * reads), made from the entry's title.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadApi implements Area {

    private final JsonObject data = Data.load("download.json");

    @Override
    public void register(Routes routes) {
        Map<String, String> media = new LinkedHashMap<>();
        for (JsonElement element : data.getAsJsonArray("media")) {
            JsonObject entry = element.getAsJsonObject();
            media.put(entry.get("path").getAsString(), entry.get("title").getAsString());
        }
        if (Files.exists(Paths.get(System.getProperty("server.data", "stubs/server/data"), "study.json"))) {
            collect(Data.load("study.json"), media);
        }
        for (Map.Entry<String, String> entry : media.entrySet()) {
            byte[] archive = archive("videofile.mp4", entry.getValue());
            routes.get(entry.getKey(), r -> archive);
        }
    }

    /** The paths of the zip URLs in the course data, each with its lecture's name. */
    private static void collect(JsonElement element, Map<String, String> media) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                collect(item, media);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : object.entrySet()) {
                JsonElement value = field.getValue();
                if (value.isJsonPrimitive() && value.getAsString().startsWith("http") && value.getAsString().endsWith(".zip")) {
                    String path = URI.create(value.getAsString()).getPath();
                    media.putIfAbsent(path, object.has("videoname") ? object.get("videoname").getAsString() : path);
                } else {
                    collect(value, media);
                }
            }
        }
    }

    /** A zip with the media file at its root. */
    static byte[] archive(String file, String title) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry(file));
                zip.write(media(title));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An ordinary MP4 file: the file type box, then the movie box (its header, and the title in
     * its user data).
     */
    static byte[] media(String title) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", "isom\0\0\u0002\0isomiso2avc1mp41".getBytes(StandardCharsets.ISO_8859_1));
        ByteBuffer mvhd = ByteBuffer.allocate(100).putInt(12, 1000).putInt(20, 0x00010000).putShort(24, (short) 0x0100)
                .putInt(36, 0x00010000).putInt(52, 0x00010000).putInt(68, 0x40000000).putInt(96, 1);
        byte[] text = title.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream name = new ByteArrayOutputStream();
        name.write(text.length >>> 8);
        name.write(text.length);
        name.writeBytes(new byte[2]);
        name.writeBytes(text);
        ByteArrayOutputStream udta = new ByteArrayOutputStream();
        box(udta, "\u00a9nam", name.toByteArray());
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        box(moov, "mvhd", mvhd.array());
        box(moov, "udta", udta.toByteArray());
        box(out, "moov", moov.toByteArray());
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] payload) {
        int size = 8 + payload.length;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.writeBytes(type.getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(payload);
    }
}
