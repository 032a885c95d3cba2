/*
 * Gives each play-URL resolver one hook to free what it holds.
 */
package com.obdera.dlbizplayer.playurl;

public interface PlayUrlReleasable {

    void release();
}
