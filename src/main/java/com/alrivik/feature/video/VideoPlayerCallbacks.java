/*
 * Joins PlayerCallback and PlayerEventListener into one package-private type.
 */
package com.alrivik.feature.video;

import playercore.PlayerCallback;
import playerevent.PlayerEventListener;

interface VideoPlayerCallbacks extends PlayerCallback,
        PlayerEventListener {
}
