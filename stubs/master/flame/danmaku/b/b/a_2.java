// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves; the names are
// the obfuscated ones the app calls.
// A parser: a() gives the items to start with.
package master.flame.danmaku.b.b;

public abstract class a_2 {
    protected abstract master.flame.danmaku.b.a.l a();

    public master.flame.danmaku.b.a.l parse() {
        return a();
    }
}
