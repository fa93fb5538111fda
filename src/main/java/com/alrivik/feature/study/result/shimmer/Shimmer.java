package com.alrivik.feature.study.result.shimmer;

/**
 * The study pages' shimmer settings: the same sweep as {@link com.talvovex.base.shimmer.Shimmer}
 * (shown by its ShimmerFrameLayout), built through self-typed builders.
 */
public class Shimmer extends com.talvovex.base.shimmer.Shimmer {

    Shimmer(com.talvovex.base.shimmer.Shimmer settings) {
        super(settings);
    }

    /** Every setter returns the concrete builder. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {
        private final com.talvovex.base.shimmer.Shimmer.Builder settings =
                new com.talvovex.base.shimmer.Shimmer.AlphaBuilder();

        private T self() {
            return (T) this;
        }

        public T setDuration(long millis) {
            settings.setDuration(millis);
            return self();
        }

        public T setBaseAlpha(float alpha) {
            settings.setBaseAlpha(alpha);
            return self();
        }

        public T setHighlightAlpha(float alpha) {
            settings.setHighlightAlpha(alpha);
            return self();
        }

        /** The alpha at the band's core, like {@link #setHighlightAlpha}. */
        public T setAlphaScale(float alpha) {
            return setHighlightAlpha(alpha);
        }

        public T setDirection(int direction) {
            settings.setDirection(direction);
            return self();
        }

        public T setShape(int shape) {
            settings.setShape(shape);
            return self();
        }

        public T setIntensity(float intensity) {
            settings.setIntensity(intensity);
            return self();
        }

        public T setDropoff(float dropoff) {
            settings.setDropoff(dropoff);
            return self();
        }

        /** The part of the band that fades out, like {@link #setDropoff}. */
        public T setHighlightLength(float length) {
            return setDropoff(length);
        }

        public T setFixedWidth(int px) {
            settings.setFixedWidth(px);
            return self();
        }

        /** The band's width in px, like {@link #setFixedWidth}. */
        public T setHighlightWidth(int px) {
            return setFixedWidth(px);
        }

        public T setRepeatMode(int mode) {
            settings.setRepeatMode(mode);
            return self();
        }

        public T setRepeatCount(int count) {
            settings.setRepeatCount(count);
            return self();
        }

        public Shimmer build() {
            return new Shimmer(settings.build());
        }
    }

    public static class AlphaBuilder extends Builder<AlphaBuilder> {
    }

    public static class AlphaHighlightBuilder extends Builder<AlphaHighlightBuilder> {
    }
}
