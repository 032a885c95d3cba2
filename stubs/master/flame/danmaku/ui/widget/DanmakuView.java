// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves; the names are
// the obfuscated ones the app calls.
// The danmaku view: items added scroll across it from right to left, each on the free line of
// its type, drawn with the item's colours, size and spans; k() shows the items, l() hides them.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.a.c_2;
import master.flame.danmaku.b.a.a.d_2;
import master.flame.danmaku.b.a.a.f;
import master.flame.danmaku.b.a.l;

public class DanmakuView extends View {
    /** Time an item takes to cross the view at speed factor 1. */
    private static final long SCROLL_MS = 3800;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final List<master.flame.danmaku.b.a.d_2> items = new ArrayList<>();
    private final List<Integer> rows = new ArrayList<>();
    private final master.flame.danmaku.b.a.f timer = new master.flame.danmaku.b.a.f();
    private c_2.a_2 callback;
    private d_2 context;
    private boolean drawingCache;
    private boolean showFps;
    private boolean started;
    private boolean shown = true;
    private long startTime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(c_2.a_2 callback) {
        this.callback = callback;
    }

    /**
     * The flag is only stored and never read, so no drawing cache is used whichever value is
     * passed, unlike the library, where it turns a drawing cache on or off.
     */
    public void b(boolean enableDrawingCache) {
        drawingCache = enableDrawingCache;
    }

    /**
     * The flag is only stored and never read, so no frame rate is ever drawn, unlike the library.
     */
    public void a(boolean showFps) {
        this.showFps = showFps;
    }

    /** Takes the parser's items and the settings, then reports prepared on the main thread. */
    public void a(master.flame.danmaku.b.b.a_2 parser, d_2 context) {
        this.context = context;
        l parsed = parser.parse();
        if (parsed instanceof f) {
            for (master.flame.danmaku.b.a.d_2 item : (f) parsed) {
                b(item);
            }
        }
        main.post(() -> {
            if (callback != null) {
                callback.a();
            }
        });
    }

    public void j() {
        started = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void b(master.flame.danmaku.b.a.d_2 item) {
        items.add(item);
        rows.add(-1);
        invalidate();
    }

    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - startTime : 0;
    }

    public void g() {
        started = false;
        for (master.flame.danmaku.b.a.d_2 item : items) {
            release(item);
        }
        items.clear();
        rows.clear();
        invalidate();
    }

    public void k() {
        shown = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void l() {
        shown = false;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || items.isEmpty()) {
            return;
        }
        if (callback != null) {
            // The same empty timer object is passed on every frame and carries no time, so a
            // listener has to read getCurrentTime instead, unlike the library, whose timer holds
            // the current time.
            callback.a(timer);
        }
        long now = getCurrentTime();
        float factor = context == null ? 1f : context.scrollSpeedFactor;
        long duration = (long) (SCROLL_MS * factor);
        int width = getWidth();
        for (int n = 0; n < items.size(); n++) {
            master.flame.danmaku.b.a.d_2 item = items.get(n);
            if (now < item.time) {
                continue;
            }
            paint.setTextSize(item.k > 0 ? item.k : 40);
            CharSequence text = item.b == null ? "" : item.b;
            float textWidth = Layout.getDesiredWidth(text, paint) + 2 * item.m;
            float progress = (now - item.time) / (float) duration;
            if (progress > 1f) {
                release(item);
                items.remove(n);
                rows.remove(n);
                n--;
                continue;
            }
            if (rows.get(n) < 0) {
                rows.set(n, freeRow(item.type));
                if (context != null && context.proxy != null) {
                    context.proxy.a(item, false);
                }
                if (callback != null) {
                    callback.a(item);
                }
            }
            if (!shown) {
                continue;
            }
            float lineHeight = paint.getFontSpacing() + 2 * item.m;
            // Every item scrolls right to left whatever its type, whereas the library keeps its
            // top and bottom types fixed in place.
            float x = width - progress * (width + textWidth);
            float y = getPaddingTop() + rows.get(n) * lineHeight;
            if (item.l != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(item.l);
                canvas.drawRect(x, y, x + textWidth, y + lineHeight, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.f);
            // shadowStyle and mergeDuplicates are never read: the first style value is used as a
            // shadow radius for any style, and duplicates are drawn separately, whereas the
            // library also has stroke and projection styles and can merge duplicates.
            if (context != null && context.styleValues != null && context.styleValues.length > 0) {
                paint.setShadowLayer(context.styleValues[0], 0, 0, item.i);
            }
            // The settings' cacheStuffer is not used; text is always laid out here with a
            // StaticLayout, whereas the library measures and draws each item through the stuffer.
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint,
                    (int) Math.ceil(textWidth) + 1).build();
            canvas.save();
            canvas.translate(x + item.m, y + item.m);
            layout.draw(canvas);
            canvas.restore();
            paint.clearShadowLayer();
        }
        if (items.isEmpty()) {
            if (callback != null) {
                callback.b();
            }
        } else {
            postInvalidateOnAnimation();
        }
    }

    /** The line with the fewest items of its type on it, within the most lines allowed. */
    private int freeRow(int type) {
        Integer max = context == null ? null : context.maxLines.get(type);
        int lines = max == null || max <= 0 ? Integer.MAX_VALUE : max;
        int best = 0;
        int bestCount = Integer.MAX_VALUE;
        for (int row = 0; row < lines; row++) {
            int count = 0;
            for (int n = 0; n < rows.size(); n++) {
                if (rows.get(n) == row && items.get(n).type == type) {
                    count++;
                }
            }
            if (count == 0) {
                return row;
            }
            if (count < bestCount) {
                bestCount = count;
                best = row;
            }
        }
        return best;
    }

    private void release(master.flame.danmaku.b.a.d_2 item) {
        if (context != null && context.proxy != null) {
            context.proxy.a(item);
        }
    }
}
