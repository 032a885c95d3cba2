// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves; the names are
// the obfuscated ones the app calls.
// The danmaku settings: style, merging, scroll speed, drawer, most lines per type, and the
// factory t that makes items.
package master.flame.danmaku.b.a.a;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    public final Factory t = new Factory();
    public int shadowStyle;
    public float[] styleValues;
    public boolean mergeDuplicates;
    public float scrollSpeedFactor = 1.0f;
    public b_2 cacheStuffer;
    public b_2.a_2 proxy;
    public final Map<Integer, Integer> maxLines = new HashMap<>();

    public static d_2 a() {
        return new d_2();
    }

    public d_2 a(int style, float[] values) {
        shadowStyle = style;
        styleValues = values;
        return this;
    }

    public d_2 a(boolean enabled) {
        mergeDuplicates = enabled;
        return this;
    }

    public d_2 b(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public d_2 a(b_2 stuffer, b_2.a_2 proxy) {
        cacheStuffer = stuffer;
        this.proxy = proxy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public d_2 a(Map map) {
        maxLines.clear();
        if (map != null) {
            maxLines.putAll(map);
        }
        return this;
    }

    public static class Factory {
        public master.flame.danmaku.b.a.d_2 a(int type) {
            return new master.flame.danmaku.b.a.d_2(type);
        }
    }
}
