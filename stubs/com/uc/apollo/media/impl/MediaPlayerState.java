/*
 * Stand-in for the Apollo media engine's player state (com.uc.apollo.media.impl.MediaPlayerState),
 * which no public registry serves: the states the app compares a player against.
 */
package com.uc.apollo.media.impl;

public enum MediaPlayerState {
    IDLE,
    INITIALIZED,
    PREPARING,
    ERROR,
    END
}
