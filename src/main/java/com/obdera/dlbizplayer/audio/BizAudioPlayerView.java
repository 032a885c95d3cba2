/*
 * Audio player view that adds course, note and download tab buttons to the base view and sends
 * their clicks to the listener held by AudioManager2. Each constructor calls initTabs after super.
 * initTabs looks the buttons up by id, so the layout returned by getChildrenLayoutId must contain
 * those ids.
 */
package com.obdera.dlbizplayer.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.obdera.dlbizplayer.R;
import com.obdera.dlplayer.base.audio.AudioManager2;
import com.obdera.dlplayer.base.audio.AudioPlayerView;

public class BizAudioPlayerView extends AudioPlayerView implements View.OnClickListener {
    private Button courseTab, noteTab, downloadTab;

    public BizAudioPlayerView(Context context) {
        super(context);
        initTabs();
    }

    public BizAudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabs();
    }

    public BizAudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabs();
    }

    private void initTabs() {

        courseTab = (Button) findViewById(R.id.dlplayer_audio_tab_course);
        noteTab = (Button) findViewById(R.id.dlplayer_audio_tab_note);
        downloadTab = (Button) findViewById(R.id.dlplayer_audio_tab_download);
        // Registers the three tabs through the inherited setClick helper, so that their clicks
        // reach onClick below.
        setClick(courseTab, noteTab, downloadTab);
    }

    @Override
    public int getChildrenLayoutId() {
        // Supplies the bottom layout that holds the three tab buttons looked up in initTabs.
        return R.layout.biz_dlplayer_audio_bottom_view;
    }

    @Override
    public void onClick(View v) {
        // The base view handles its own controls first. The id checks below then act only on the
        // tabs, and each tab does nothing when no listener is set. The course and note tabs pass
        // the current player item; the download tab passes nothing.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.dlplayer_audio_tab_course) {
            if (AudioManager2.getInstance().listener != null) {
                AudioManager2.getInstance().listener.onCourseClick( AudioManager2.getInstance().getPlayerItem());
            }
        } else if (id == R.id.dlplayer_audio_tab_note) {
            if (AudioManager2.getInstance().listener != null) {// 笔记
                AudioManager2.getInstance().listener.onNoteClick(AudioManager2.getInstance().getPlayerItem());
            }
        } else if (id == R.id.dlplayer_audio_tab_download) {
            if (AudioManager2.getInstance().listener != null) {// 缓存
                AudioManager2.getInstance().listener.onDownloadClick();
            }
        }
    }

}
