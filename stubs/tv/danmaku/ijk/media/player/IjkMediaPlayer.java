// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), which no registry serves:
// there are no native libraries to load; the app's IjkVideoView plays through Android's MediaPlayer.
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {

    public static void loadLibrariesOnce(Object libLoader) {
    }
}
