/*
 * Holds the fixed settings a float ball is started with. AudioFloatBallManager reads them once,
 * when it builds the ball's view: it applies the style, the stick side, the cover settings and the
 * bottom margin. BareSource takes its source id from the ball id. A config comes either from the
 * public two-argument constructor or from the Builder, and both reach the private constructor.
 * After construction the style is never null.
 */
package com.alrivik.feature.audio.common.floatball;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * How a float ball starts: its style, the side it sticks to, its distance from the bottom, and
 * how its cover is drawn (rotating while playing; the picture shown when there is no cover).
 */
public class AudioFloatBallConfig {
    @Nullable
    private final String ballId;
    @NonNull
    private final BallStyle style;
    private final boolean initStickLeft;
    private final boolean coverRotate;
    @Nullable
    private final Drawable fallbackCover;
    /** In px; 0 or less keeps the view's default. */
    private final int initMarginBottom;

    /** A ball of the given id and style with the default settings. */
    public AudioFloatBallConfig(@Nullable String ballId, @Nullable BallStyle style) {
        // Delegates with stick-left false, no cover rotation, no fallback cover and a bottom
        // margin of 0.
        this(ballId, style, false, false, null, 0);
    }

    private AudioFloatBallConfig(String ballId, BallStyle style, boolean initStickLeft,
                                 boolean coverRotate, Drawable fallbackCover, int initMarginBottom) {
        this.ballId = ballId;
        // Both paths can hand in null here, since the public constructor takes a nullable style
        // and Builder.style accepts null. Null falls back to STYLE_ONE, so getStyle keeps its
        // NonNull promise.
        this.style = style != null ? style : BallStyle.STYLE_ONE;
        this.initStickLeft = initStickLeft;
        this.coverRotate = coverRotate;
        this.fallbackCover = fallbackCover;
        this.initMarginBottom = initMarginBottom;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public String getBallId() {
        // For a bare ball, a null id becomes the empty source id in AudioFloatBallManager. Calls
        // that then pass null as the source id do not match that ball, because TextUtils.equals
        // treats "" and null as different.
        return ballId;
    }

    @NonNull
    public BallStyle getStyle() {
        return style;
    }

    public boolean isInitStickLeft() {
        return initStickLeft;
    }

    public boolean isCoverRotate() {
        return coverRotate;
    }

    @Nullable
    public Drawable getFallbackCover() {
        return fallbackCover;
    }

    public int getInitMarginBottom() {
        return initMarginBottom;
    }

    public static final class Builder {
        private String ballId;
        /**
         * Starts as STYLE_ONE, but style(null) overwrites it with null; the constructor then
         * restores STYLE_ONE.
         */
        private BallStyle style = BallStyle.STYLE_ONE;
        private boolean initStickLeft;
        private boolean coverRotate;
        private Drawable fallbackCover;
        private int initMarginBottom;

        public Builder ballId(@Nullable String ballId) {
            this.ballId = ballId;
            return this;
        }

        public Builder style(@Nullable BallStyle style) {
            this.style = style;
            return this;
        }

        public Builder initStickLeft(boolean initStickLeft) {
            this.initStickLeft = initStickLeft;
            return this;
        }

        public Builder coverRotate(boolean coverRotate) {
            this.coverRotate = coverRotate;
            return this;
        }

        public Builder fallbackCover(@Nullable Drawable fallbackCover) {
            this.fallbackCover = fallbackCover;
            return this;
        }

        public Builder initMarginBottom(int initMarginBottom) {
            this.initMarginBottom = initMarginBottom;
            return this;
        }

        /**
         * Each call creates a new config whose fields are final. The builder can be changed and
         * built again without altering configs already built.
         */
        public AudioFloatBallConfig build() {
            return new AudioFloatBallConfig(ballId, style, initStickLeft, coverRotate,
                    fallbackCover, initMarginBottom);
        }
    }
}
