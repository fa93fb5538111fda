package com.alrivik.feature.study.main.detector.image;

import java.util.List;

/** The long picture joining of the deep links; see {@link LongImageMerger}. */
public final class LongImageCombiner {

    public static final LongImageCombiner INSTANCE = new LongImageCombiner();

    private LongImageCombiner() {
    }

    /** Joins the pictures; see {@link LongImageMerger#merge}. */
    public String combine(List<String> paths, boolean horizontal, int minSide, int size, int maxCount, String fileName) {
        return LongImageMerger.INSTANCE.merge(paths, horizontal, minSide, size, maxCount, fileName);
    }
}
