// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves; the names are
// the obfuscated ones the app calls.
// How items are drawn; a_2 is told when an item is about to be drawn and when it is released.
package master.flame.danmaku.b.a.a;

public abstract class b_2 {
    public abstract static class a_2 {
        public abstract void a(master.flame.danmaku.b.a.d_2 danmaku, boolean fromWorkerThread);

        public abstract void a(master.flame.danmaku.b.a.d_2 danmaku);
    }
}
