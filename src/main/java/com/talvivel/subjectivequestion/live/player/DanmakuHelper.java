/*
 * Sets up a DanmakuView for scrolling comments and adds text comments to it. setup installs a
 * callback, builds a configuration that includes the caller's maxLinesMap, and starts the view
 * with a parser factory. The callback sets prepared once the view calls it. addDanmaku turns
 * emotion codes in the text into image spans and fills a comment from the configuration. It hands
 * the comment to the view only after prepared is set, so comments sent before that are dropped.
 */
package com.talvivel.subjectivequestion.live.player;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.talvivel.subjectivequestion.common.util.CommonUtils;

import java.util.HashMap;

import master.flame.danmaku.b.a.a.k;
import master.flame.danmaku.b.a.l;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuHelper {
    private Context context;
    private DanmakuView danmakuView;
    private master.flame.danmaku.b.a.a.d_2 config;
    private HashMap maxLinesMap;
    private boolean prepared; //准备完成
    private HashMap<Integer, Boolean> typeEnabled;


    private master.flame.danmaku.b.b.a_2 parserFactory = new master.flame.danmaku.b.b.a_2(){
        protected l a() {
            return new master.flame.danmaku.b.a.a.f();
        }
    };

    private master.flame.danmaku.b.a.a.b_2.a_2 listener = new master.flame.danmaku.b.a.a.b_2.a_2(){
        public void a(master.flame.danmaku.b.a.d_2 danmaku, boolean fromWorkerThread) {
        }

        public void a(master.flame.danmaku.b.a.d_2 danmaku) {
        }
    };


    /**
     * maxLinesMap is kept until setup passes it to the configuration.
     */
    public DanmakuHelper(Context context, HashMap maxLinesMap, DanmakuView danmakuView) {
        this.context = context;
        this.maxLinesMap = maxLinesMap;
        this.danmakuView = danmakuView;

        this.typeEnabled = new HashMap();
        this.typeEnabled.put(Integer.valueOf(6), Boolean.valueOf(true));
        this.typeEnabled.put(Integer.valueOf(4), Boolean.valueOf(true));
    }


    public void setup() {
        if (danmakuView != null) {
            danmakuView.setCallback(new master.flame.danmaku.a.c_2.a_2(){
                public void a() {
                    // Gates addDanmaku: until this runs, comments are built but never handed to
                    // the view.
                    prepared = true;
                    danmakuView.j();
                }

                public void b() {
                }

                public void a(master.flame.danmaku.b.a.f timer) {
                }

                public void a(master.flame.danmaku.b.a.d_2 danmaku) {

                }
            });
            danmakuView.b(true);
            config = master.flame.danmaku.b.a.a.d_2.a();
            config.a(1, new float[]{3.0F});
            config.a(true);
            config.b(1.2F);
            config.a(new k(), listener);
            config.a(maxLinesMap);
            danmakuView.a(parserFactory, config);
            danmakuView.a(false);

        }
    }

    public void addDanmaku(String text, boolean islive) {
        // Needs setup to have run, since config is only created there. With no text or no context,
        // nothing is built.
        if (context != null && !TextUtils.isEmpty(text) && config != null) {
            SpannableString spannableString = new SpannableString(text);
            SpannableString emotionDanmaku = EmojiUtil.parseEmotion(context, spannableString);

            master.flame.danmaku.b.a.d_2 danmaku = config.t.a(1);
            danmaku.b = emotionDanmaku;
            danmaku.m = 5;
            // The text size is 15 sp converted to pixels for this context.
            danmaku.k = CommonUtils.sp2px(context, 15.0F);

            danmaku.f = -1;
            danmaku.i = 0xff000000;

            danmaku.d(danmakuView.getCurrentTime());
            if (islive) {
                danmaku.l = 0xff00ff00;
            }

            if (prepared) {
                danmakuView.b(danmaku);
            }
        }
    }
}
