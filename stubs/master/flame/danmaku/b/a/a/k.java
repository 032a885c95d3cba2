// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves; the names are
// the obfuscated ones the app calls.
// Draws the item's text.
package master.flame.danmaku.b.a.a;

public class k extends b_2 {
}
