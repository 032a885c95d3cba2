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
     * An MP4 file type box followed by a free box carrying the title: few zero bytes, so the
     * player does not take it for an encoded file.
     */
    static byte[] media(String title) {
        byte[] text = title.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", "isom\u0001\u0001\u0002\u0001isomiso2avc1mp41".getBytes(StandardCharsets.ISO_8859_1));
        byte[] free = new byte[Math.max(text.length, 256)];
        java.util.Arrays.fill(free, (byte) ' ');
        System.arraycopy(text, 0, free, 0, text.length);
        box(out, "free", free);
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
