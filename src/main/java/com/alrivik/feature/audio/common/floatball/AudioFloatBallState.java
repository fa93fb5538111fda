/*
 * Holds one immutable snapshot of what the float ball shows. A caller fills a Builder, and build
 * copies the cover URL, play state and progress into the final fields.
 * AudioFloatBallManager.updateState hands the state to the ball's view to render.
 */
package com.alrivik.feature.audio.common.floatball;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** What the float ball shows: the cover, the play state and the progress (0..1). */
public final class AudioFloatBallState {
    @Nullable
    private final String coverUrl;
    @NonNull
    private final PlayState playState;
    private final float progress;

    private AudioFloatBallState(Builder b) {
        this.coverUrl = b.coverUrl;
        this.playState = b.playState;
        this.progress = b.progress;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public String getCoverUrl() {
        return coverUrl;
    }

    @NonNull
    public PlayState getPlayState() {
        return playState;
    }

    public float getProgress() {
        return progress;
    }

    public static final class Builder {
        private String coverUrl;
        /**
         * Paused is the default, so a state built without calling playState still has a non-null
         * play state.
         */
        private PlayState playState = PlayState.PAUSED;
        private float progress;

        public Builder coverUrl(@Nullable String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        /** A null state counts as paused. */
        public Builder playState(@Nullable PlayState playState) {
            this.playState = playState != null ? playState : PlayState.PAUSED;
            return this;
        }

        public Builder progress(float progress) {
            // Stored as given; nothing here clamps it to 0..1.
            this.progress = progress;
            return this;
        }

        public AudioFloatBallState build() {
            return new AudioFloatBallState(this);
        }
    }
}
