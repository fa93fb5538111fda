/*
 * Stand-in for the publishing SDK's video playback contract (com.uc.lamy.video), which no public
 * registry serves: a view that plays and pauses its video.
 */
package com.uc.lamy.video;

public interface VideoPlayback {
    void play();

    void pause();
}
