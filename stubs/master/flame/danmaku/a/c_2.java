// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves; the names are
// the obfuscated ones the app calls.
// The draw handler; a_2 is the view's callback: a() prepared, b() drawing finished,
// a(timer) timer update, a(item) item shown.
package master.flame.danmaku.a;

public class c_2 {
    public interface a_2 {
        void a();

        void b();

        void a(master.flame.danmaku.b.a.f timer);

        void a(master.flame.danmaku.b.a.d_2 danmaku);
    }
}
