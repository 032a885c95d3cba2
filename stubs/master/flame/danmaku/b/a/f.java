// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves; the names are
// the obfuscated ones the app calls.
// The drawing timer (a type the app names only).
package master.flame.danmaku.b.a;

public class f {
}
