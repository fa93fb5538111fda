/*
 * Stand-in for the Apollo media engine's player client (com.uc.apollo.media.impl.MediaPlayerClient),
 * which no public registry serves: the side of a player that reports its state.
 */
package com.uc.apollo.media.impl;

public interface MediaPlayerClient {

    /** The state the player is in now. */
    MediaPlayerState state();
}
