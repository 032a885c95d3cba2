// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves; the names are
// the obfuscated ones the app calls.
// A collection of danmaku items.
package master.flame.danmaku.b.a;

public interface l {
}
