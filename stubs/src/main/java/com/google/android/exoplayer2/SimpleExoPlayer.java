// Stand-in for ExoPlayer's player, which no registry here serves: only its play-when-ready flag.
package com.google.android.exoplayer2;

public class SimpleExoPlayer {

    private boolean playWhenReady;

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }
}
