/*
 * Turns a line-configuration reply into one DocPage per group, each holding one NetworkQuality per
 * line in reply order. The ret field is not read. Any missing key or wrong type throws
 * JSONException out of parse, and no partial list is returned.
 */
package com.obdera.webcast.support;

import com.obdera.webcast.vo.DocPage;
import com.obdera.webcast.vo.NetworkQuality;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * fms 线路配置: {"ret":1, "groups":[{"type":组名, "lines":[{"name","key","cdnType","host"}]}]}.
 */
public class FmsConfigParser {

	public static List<DocPage> parse(JSONObject json) throws JSONException {
		List<DocPage> pages = new ArrayList<DocPage>();
		JSONArray groups = json.getJSONArray("groups");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			JSONArray lines = group.getJSONArray("lines");
			List<NetworkQuality> items = new ArrayList<NetworkQuality>();
			for (int j = 0; j < lines.length(); j++) {
				JSONObject line = lines.getJSONObject(j);
				items.add(new NetworkQuality(line.getString("name"), line.getString("key"),
						line.getString("cdnType"), line.getString("host")));
			}
			// Group order from the reply is kept, so index i of the result matches groups[i].
			pages.add(new DocPage(group.getString("type"), items));
		}
		return pages;
	}
}
