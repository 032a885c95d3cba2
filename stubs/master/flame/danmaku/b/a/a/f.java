// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves; the names are
// the obfuscated ones the app calls.
// Danmakus: a list of items.
package master.flame.danmaku.b.a.a;

import java.util.ArrayList;

public class f extends ArrayList<master.flame.danmaku.b.a.d_2> implements master.flame.danmaku.b.a.l {
}
