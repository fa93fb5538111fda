package com.bririlin.scank.player.abilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.scank.player.framework.entity.PlayState;

import listener.LifecycleListener;
import listener.PlayStateListener;

/**
 * The playback control of the study video player: play, pause and seek, the play speed within
 * the player's limits, the playing state and position, and the listeners of state and progress.
 * The player and its basic control ability implement it; the overlays find it through the
 * ability manager.
 */
public interface PlayerControl {

    void play();

    void pause();

    /** Jumps to {@code position}, in milliseconds. */
    void seek(long position);

    /** Sets the speed, kept within [getMinPlaySpeed(), getMaxPlaySpeed()]. */
    void setPlaySpeed(float speed);

    float getCurPlaySpeed();

    float getMinPlaySpeed();

    float getMaxPlaySpeed();

    void setUrl(@Nullable String url);

    @NonNull
    PlayState getPlayState();

    /** The playing position, in milliseconds. */
    long getCurrentDuration();

    /** The video's length, in milliseconds. */
    long getTotalDuration();

    boolean canSeekBackward();

    boolean canSeekForward();

    void addPlayStateListener(@NonNull PlayStateListener listener);

    void removePlayStateListener(@NonNull PlayStateListener listener);

    void addProgressListener(@NonNull LifecycleListener listener);

    void removeProgressListener(@NonNull LifecycleListener listener);
}
