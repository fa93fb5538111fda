package com.alrivik.feature.cleaner.scan;

/**
 * The settings of the picture cleaner's checks, each read from its CMS value (JSON, read with
 * fastjson): whether the check is on, and its thresholds (0 or less keeps the scanner's own).
 */
public final class ScannerHelper {

    private ScannerHelper() {
    }

    /** Similar pictures ("clean_similarity"). */
    public static class SimilarityConfig {
        public boolean enable;
        /** How alike two pictures must be to count as similar. */
        public float similarity_threshold;
        /** The same for pictures taken in one burst. */
        public float similarity_shot_threshold;
    }

    /** Long screenshots ("clean_long_shot"). */
    public static class LongShotConfig {
        public boolean enable;
        public float threshold;
    }

    /** Blurred pictures ("clean_low_quality"). */
    public static class LowQualityConfig {
        public boolean enable;
        public float threshold;
    }
}
