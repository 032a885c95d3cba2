/*
 * Replacement for the app's backend (which can't be had): its data files.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an area's JSON file from the data folder (system property server.data, default
 * stubs/server/data, relative to the project root where tests and the run command start).
 */
public class Data {

    public static JsonObject load(String name) {
        Path file = Paths.get(System.getProperty("server.data", "stubs/server/data"), name);
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("server data " + file.toAbsolutePath(), e);
        }
    }

    /** Items start to end of a list, numbered from 1, end included; outside the list, none. */
    public static List<JsonElement> rows(JsonArray list, int start, int end) {
        List<JsonElement> rows = new ArrayList<>();
        for (int i = Math.max(start, 1); i <= Math.min(end, list.size()); i++) {
            rows.add(list.get(i - 1));
        }
        return rows;
    }
}
