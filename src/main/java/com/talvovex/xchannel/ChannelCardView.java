package com.talvovex.xchannel;

/**
 * A channel card that can play (a video or an animation) on its own. The channel widget starts
 * the first ready card on screen and stops the others.
 */
public interface ChannelCardView {

    /** Starts playing; returns whether playing began. */
    boolean play();

    /** Stops playing. */
    void stop();

    /** Whether the card has something to play and its player part is on screen. */
    boolean isPlayableVisible();
}
