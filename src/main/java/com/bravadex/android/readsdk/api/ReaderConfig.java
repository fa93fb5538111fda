/*
 * Holds the engine's run settings as an immutable value. Callers set values on the nested Builder
 * in any order, then build passes the Builder to the private constructor, which copies each value
 * into a final field. Two pairs are normalized along the way so that each lower bound never
 * exceeds its upper one: setLevelRange orders the level pair, and the constructor raises the
 * sentence-split maximum to at least the minimum.
 */
package com.bravadex.android.readsdk.api;

/**
 * How the reader engine runs: where it caches and keeps data, the text size it starts with,
 * preloading (and how many pages), async layout, content scale, the bounds for splitting
 * sentences, the range of levels and whether switching is on. Built with {@link Builder}.
 */
public class ReaderConfig {

    /**
     * All fields are final and have getters only, so a built config cannot change afterward.
     */
    private final String cacheDir;
    private final String dataDir;
    private final int textSize;
    private final boolean debugMode;
    private final boolean enablePreload;
    private final boolean enableAsyncLayout;
    private final float contentScale;
    private final int sentenceSplitMin;
    private final int sentenceSplitMax;
    private final int minLevel;
    private final int maxLevel;
    private final boolean switchEnabled;
    private final int preloadPageCount;

    /**
     * The constructor is private, so a config can only come from Builder.build.
     */
    private ReaderConfig(Builder b) {
        cacheDir = b.cacheDir;
        dataDir = b.dataDir;
        textSize = b.textSize;
        debugMode = b.debugMode;
        enablePreload = b.enablePreload;
        enableAsyncLayout = b.enableAsyncLayout;
        contentScale = b.contentScale;
        sentenceSplitMin = b.sentenceSplitMin;
        // The upper split bound is clamped here, not in the setter, so getSentenceSplitMax can
        // differ from what was set. For example, min 20 and max 10 give max 20. If neither is set,
        // both stay 0.
        sentenceSplitMax = Math.max(b.sentenceSplitMin, b.sentenceSplitMax);
        minLevel = b.minLevel;
        maxLevel = b.maxLevel;
        switchEnabled = b.switchEnabled;
        preloadPageCount = b.preloadPageCount;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getDataDir() {
        return dataDir;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isEnablePreload() {
        return enablePreload;
    }

    public boolean isEnableAsyncLayout() {
        return enableAsyncLayout;
    }

    public float getContentScale() {
        return contentScale;
    }

    public int getSentenceSplitMin() {
        return sentenceSplitMin;
    }

    public int getSentenceSplitMax() {
        return sentenceSplitMax;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isSwitchEnabled() {
        return switchEnabled;
    }

    public int getPreloadPageCount() {
        return preloadPageCount;
    }

    public static class Builder {
        private String cacheDir;
        private String dataDir;
        private int textSize;
        private boolean debugMode;
        private boolean enablePreload;
        private boolean enableAsyncLayout;
        /**
         * Unset builder values keep Java defaults (null, 0, false). Content scale is the exception
         * and starts at 1 when setContentScale is never called.
         */
        private float contentScale = 1f;
        private int sentenceSplitMin;
        private int sentenceSplitMax;
        private int minLevel;
        private int maxLevel;
        private boolean switchEnabled;
        private int preloadPageCount;

        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setDataDir(String dataDir) {
            this.dataDir = dataDir;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setEnablePreload(boolean enablePreload) {
            this.enablePreload = enablePreload;
            return this;
        }

        public Builder setEnableAsyncLayout(boolean enableAsyncLayout) {
            this.enableAsyncLayout = enableAsyncLayout;
            return this;
        }

        public Builder setContentScale(float contentScale) {
            this.contentScale = contentScale;
            return this;
        }

        public Builder setSentenceSplitMin(int sentenceSplitMin) {
            this.sentenceSplitMin = sentenceSplitMin;
            return this;
        }

        public Builder setSentenceSplitMax(int sentenceSplitMax) {
            this.sentenceSplitMax = sentenceSplitMax;
            return this;
        }

        /**
         * Either argument order works: (5, 2) stores min 2 and max 5. This is the only level
         * setter, so the stored minimum never exceeds the maximum.
         */
        public Builder setLevelRange(int minLevel, int maxLevel) {
            this.minLevel = Math.min(minLevel, maxLevel);
            this.maxLevel = Math.max(minLevel, maxLevel);
            return this;
        }

        public Builder setSwitchEnabled(boolean switchEnabled) {
            this.switchEnabled = switchEnabled;
            return this;
        }

        /**
         * The count is stored as given, whether or not enablePreload is set.
         */
        public Builder setPreloadPageCount(int preloadPageCount) {
            this.preloadPageCount = preloadPageCount;
            return this;
        }

        /**
         * Each call builds a new config from the builder's current values. A builder can be
         * reused, and later setter calls do not alter configs already built.
         */
        public ReaderConfig build() {
            return new ReaderConfig(this);
        }
    }
}
