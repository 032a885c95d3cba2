/*
 * Turns a paper response into a map under the three KEY_ constants and converts between playback
 * time and paper divisions. Items keep their response order. findDivId and findStartSecond scan
 * them linearly, and the time helpers convert between milliseconds and whole seconds.
 */
package com.obdera.dlbizplayer.paper;

import com.obdera.dlbizplayer.paper.entity.PaperItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 讲义数据：解析响应，播放位置与讲义段落（PaperItem.title 为段落 id，pageNo 为开始秒数）互相换算
 */
public class PaperUtils {

    public static final String KEY_CONTENT = "content";
    public static final String KEY_ITEMS = "items";
    public static final String KEY_IMAGE_PATH = "imagePath";

    public static Map<String, Object> parseResponse(String response) throws PaperException {
        try {
            JSONObject json = new JSONObject(response);
            // A missing code reads as 0 and is thrown like any other non-1 code, carrying the
            // server's msg.
            if (json.optInt("code") != 1) {
                throw new PaperException(json.optInt("code"), json.optString("msg"));
            }
            List<PaperItem> items = new ArrayList<>();
            JSONArray array = json.optJSONArray(KEY_ITEMS);
            // A missing items array gives an empty list rather than an error.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Missing fields default to the empty string or 0.
                items.add(new PaperItem(o.optString("title"), o.optInt("pageNo"), o.optInt("wordCount")));
            }
            Map<String, Object> map = new HashMap<>();
            map.put(KEY_CONTENT, json.optString(KEY_CONTENT));
            map.put(KEY_ITEMS, items);
            map.put(KEY_IMAGE_PATH, json.optString(KEY_IMAGE_PATH));
            return map;
        } catch (JSONException e) {
            // Malformed JSON, including an array entry that is not an object, becomes code 1.
            throw new PaperException(1, "paper response error: " + e.getMessage());
        }
    }

    /**
     * The division playing at the given second: the last one starting at or before it.
     */
    public static String findDivId(List<PaperItem> items, int seconds) {
        String divId = "";
        for (PaperItem item : items) {
            // The last matching item in list order wins, so the list need not be sorted. Example:
            // starts 0, 30 and 60 at second 45 give the 30 item. Before every start, the result is
            // empty.
            if (item.getPageNo() <= seconds) {
                divId = item.getTitle();
            }
        }
        return divId;
    }

    public static int toSeconds(long positionMs) {
        // Truncates, so 1999 ms gives 1 second.
        return (int) (positionMs / 1000);
    }

    public static int toMillis(int seconds) {
        // The int product wraps above Integer.MAX_VALUE, so inputs beyond 2147483 seconds
        // overflow.
        return seconds * 1000;
    }

    /**
     * The start second of the division with the given id, 0 when none.
     */
    public static int findStartSecond(List<PaperItem> items, String divId) {
        for (PaperItem item : items) {
            // The first match wins, and a null divId matches nothing. A missing id returns 0, the
            // same as a division that starts at 0.
            if (item.getTitle() != null && item.getTitle().equals(divId)) {
                return item.getPageNo();
            }
        }
        return 0;
    }
}
