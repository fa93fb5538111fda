/*
 * Pairs an AudioPlayBean with one of the STATE_ constants in an immutable snapshot. The
 * constructor stores both as given and does not check that the state is within 0..5.
 */
package com.alrivik.feature.audio.engine;

/**
 * A snapshot of the player: the bean in play and its state (2 = playing).
 */
public class AudioStateInfo {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 5;

    private final AudioPlayBean mPlayBean;
    private final int mState;

    public AudioStateInfo(AudioPlayBean playBean, int state) {
        // The bean is kept as passed, with no null check.
        mPlayBean = playBean;
        mState = state;
    }

    public AudioPlayBean getPlayBean() {
        return mPlayBean;
    }

    public int getState() {
        return mState;
    }
}
