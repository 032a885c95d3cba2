// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves; the names are
// the obfuscated ones the app calls.
// One danmaku item: text b, text colour f, shadow colour i, text size k (px), border colour l
// (0 = none), padding m, shown from time d(long) on.
package master.flame.danmaku.b.a;

public class d_2 {
    public CharSequence b;
    public int f;
    public int i;
    public float k;
    public int l;
    public int m;
    /** Time on the view's clock (ms) at which the item enters. */
    public long time;
    /** Type of the item (1 = scrolling right to left). */
    public final int type;

    public d_2(int type) {
        this.type = type;
    }

    public void d(long time) {
        this.time = time;
    }
}
