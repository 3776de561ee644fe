/*
 * Play and pause set the player's play-when-ready flag and then report to the host callback, while
 * the widget next and previous calls only forward to it.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The player that the miniplayer notification drives. Each press is passed to the host's
 * MediastreamPlayerCallback.
 */
public class MediastreamPlayer {

    public SimpleExoPlayer msPlayer = new SimpleExoPlayer();
    private MediastreamPlayerCallback callback;

    public MediastreamPlayer(MediastreamPlayerCallback callback) {
        this.callback = callback;
    }

    public void play() {
        // The flag is set before the callback runs, so a callback reading msPlayer sees the new
        // state.
        msPlayer.setPlayWhenReady(true);
        callback.onPlay();
    }

    public void pause() {
        msPlayer.setPlayWhenReady(false);
        callback.onPause();
    }

    public void OnNextWidget() {
        callback.onNextWidget();
    }

    public void OnPrevWidget() {
        callback.onPrevWidget();
    }
}
