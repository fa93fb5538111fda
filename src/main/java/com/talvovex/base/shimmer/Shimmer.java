package com.talvovex.base.shimmer;

import android.animation.ValueAnimator;

/**
 * How a {@link ShimmerFrameLayout} sweeps its light band over its children: the children's alpha
 * goes from {@code baseAlpha} to {@code highlightAlpha} inside the band, which crosses the view in
 * {@code duration} ms along {@code direction}.
 */
public class Shimmer {
    public static final int DIRECTION_LEFT_TO_RIGHT = 0;
    public static final int DIRECTION_TOP_TO_BOTTOM = 1;
    public static final int DIRECTION_RIGHT_TO_LEFT = 2;
    public static final int DIRECTION_BOTTOM_TO_TOP = 3;
    public static final int SHAPE_LINEAR = 0;
    public static final int SHAPE_RADIAL = 1;

    long duration = 1000L;
    long startDelay;
    long repeatDelay;
    float baseAlpha = 0.3f;
    float highlightAlpha = 1f;
    int direction = DIRECTION_LEFT_TO_RIGHT;
    int shape = SHAPE_LINEAR;
    /** Fraction of the band that fades from the highlight back to the base. */
    float dropoff = 0.5f;
    /** Fraction of the band that stays at full highlight. */
    float intensity = 0f;
    /** Band width in px; 0 means the view's width. */
    int fixedWidth;
    int repeatCount = ValueAnimator.INFINITE;
    int repeatMode = ValueAnimator.RESTART;
    boolean autoStart = true;

    protected Shimmer() {
    }

    protected Shimmer(Shimmer other) {
        duration = other.duration;
        startDelay = other.startDelay;
        repeatDelay = other.repeatDelay;
        baseAlpha = other.baseAlpha;
        highlightAlpha = other.highlightAlpha;
        direction = other.direction;
        shape = other.shape;
        dropoff = other.dropoff;
        intensity = other.intensity;
        fixedWidth = other.fixedWidth;
        repeatCount = other.repeatCount;
        repeatMode = other.repeatMode;
        autoStart = other.autoStart;
    }

    /** The band's gradient stops: transparent edge, highlight core, transparent edge. */
    float[] positions() {
        float intensityEdge = Math.max((1f - intensity - dropoff) / 2f, 0f);
        float highlightEdge = Math.max((1f - intensity - 0.001f) / 2f, 0f);
        return new float[]{intensityEdge, highlightEdge, Math.min((1f + intensity + 0.001f) / 2f, 1f),
                Math.min((1f + intensity + dropoff) / 2f, 1f)};
    }

    /** Builds a shimmer; every setter returns the builder. */
    public static class Builder {
        protected final Shimmer shimmer = new Shimmer();

        public Builder setDuration(long millis) {
            if (millis < 0) {
                throw new IllegalArgumentException("Given a negative duration: " + millis);
            }
            shimmer.duration = millis;
            return this;
        }

        public Builder setStartDelay(long millis) {
            shimmer.startDelay = Math.max(0L, millis);
            return this;
        }

        public Builder setRepeatDelay(long millis) {
            shimmer.repeatDelay = Math.max(0L, millis);
            return this;
        }

        public Builder setBaseAlpha(float alpha) {
            shimmer.baseAlpha = clamp(alpha);
            return this;
        }

        public Builder setHighlightAlpha(float alpha) {
            shimmer.highlightAlpha = clamp(alpha);
            return this;
        }

        public Builder setDirection(int direction) {
            shimmer.direction = direction;
            return this;
        }

        public Builder setShape(int shape) {
            shimmer.shape = shape;
            return this;
        }

        public Builder setDropoff(float dropoff) {
            if (dropoff < 0f) {
                throw new IllegalArgumentException("Given invalid dropoff value: " + dropoff);
            }
            shimmer.dropoff = dropoff;
            return this;
        }

        public Builder setIntensity(float intensity) {
            if (intensity < 0f) {
                throw new IllegalArgumentException("Given invalid intensity value: " + intensity);
            }
            shimmer.intensity = intensity;
            return this;
        }

        public Builder setFixedWidth(int px) {
            shimmer.fixedWidth = Math.max(0, px);
            return this;
        }

        public Builder setRepeatCount(int count) {
            shimmer.repeatCount = count;
            return this;
        }

        public Builder setRepeatMode(int mode) {
            shimmer.repeatMode = mode;
            return this;
        }

        public Builder setAutoStart(boolean autoStart) {
            shimmer.autoStart = autoStart;
            return this;
        }

        public Shimmer build() {
            return new Shimmer(shimmer);
        }

        private static float clamp(float alpha) {
            return Math.min(1f, Math.max(0f, alpha));
        }
    }

    /** The alpha shimmer: children fade between the base and the highlight alpha. */
    public static class AlphaBuilder extends Builder {
    }

    /** Another name of the alpha shimmer's builder. */
    public static class ShimmerBuilder extends Builder {
    }
}
