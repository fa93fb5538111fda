package com.alrivik.feature.audio.common.floatball;

import androidx.annotation.NonNull;

/** A player that shows its playback in the audio float ball and answers its buttons. */
public interface IAudioFloatSource {
    /** The id the source's ball is shown, updated and destroyed under. */
    @NonNull
    String getSourceId();

    /** How the ball starts. */
    @NonNull
    AudioFloatBallConfig getConfig();

    /** The play / pause button was tapped. */
    void onTogglePlay();

    /** The ball was shown. */
    void onExpose();

    /** The ball expanded from its collapsed tag. */
    void onExpand();

    /** The ball itself was tapped: open the player page. */
    void onClickLandingPage();

    /** The ball went away. */
    void onDestroy(@NonNull DestroyReason reason);
}
