package com.obdera.dlplayer.domain;

/**
 * The name presenters and the manager use for {@link PlayerViewShow}.
 */
public class PlayerViewConfig extends PlayerViewShow {

    public PlayerViewConfig() {
    }

    public PlayerViewConfig(boolean showMore, boolean showNext, boolean showChangeAudio, boolean showNote,
                            boolean showNoteSetting, boolean showChapter, boolean autoPlay) {
        super(showMore, showNext, showChangeAudio, showNote, showNoteSetting, showChapter, autoPlay);
    }
}
