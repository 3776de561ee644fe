/*
 * Events a player reports to its host: playback state, looping, fullscreen changes, errors, and
 * next/previous widget taps.
 */
package am.mediastre.mediastreamplatformsdkandroid;

public interface MediastreamPlayerCallback {

    void onPlay();
    void onPause();
    void onReady();
    void onEnd();
    void onLoop();
    void onFullScreen();
    void offFullScreen();
    void onError(Exception ex);

    void onNextWidget();
    void onPrevWidget();

}
