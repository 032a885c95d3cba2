package com.obdera.dlplayer.domain;

/**
 * 播放器控件显示配置
 */
public class PlayerViewShow {

    private boolean showMore = true;
    private boolean showNext = true;
    private boolean showChangeAudio = true;
    private boolean showNote = true;
    private boolean showNoteSetting = true;
    private boolean showChapter = true;
    private boolean autoPlay = true;
    private boolean showBuy;
    private boolean showShare = true;

    public PlayerViewShow() {
    }

    public PlayerViewShow(boolean showMore, boolean showNext, boolean showChangeAudio, boolean showNote,
                          boolean showNoteSetting, boolean showChapter, boolean autoPlay) {
        this.showMore = showMore;
        this.showNext = showNext;
        this.showChangeAudio = showChangeAudio;
        this.showNote = showNote;
        this.showNoteSetting = showNoteSetting;
        this.showChapter = showChapter;
        this.autoPlay = autoPlay;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public boolean isShowNext() {
        return showNext;
    }

    public void setShowNext(boolean showNext) {
        this.showNext = showNext;
    }

    public boolean isShowChangeAudio() {
        return showChangeAudio;
    }

    public void setShowChangeAudio(boolean showChangeAudio) {
        this.showChangeAudio = showChangeAudio;
    }

    public boolean isShowNote() {
        return showNote;
    }

    public void setShowNote(boolean showNote) {
        this.showNote = showNote;
    }

    public boolean isShowNoteSetting() {
        return showNoteSetting;
    }

    public void setShowNoteSetting(boolean showNoteSetting) {
        this.showNoteSetting = showNoteSetting;
    }

    public boolean isShowChapter() {
        return showChapter;
    }

    public void setShowChapter(boolean showChapter) {
        this.showChapter = showChapter;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isShowBuy() {
        return showBuy;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }
}
