package com.alrivik.feature.study.main.detector.image;

import java.util.List;

/** The long picture export; see {@link LongImageMerger}. */
public final class LongImageMaker {

    public static final LongImageMaker INSTANCE = new LongImageMaker();

    private LongImageMaker() {
    }

    /**
     * Joins the pictures for an export; see {@link LongImageMerger#merge}. A file name given as
     * the export's long picture setting names the file; otherwise a name is made.
     */
    public String createLongImage(List<String> paths, boolean horizontal, int minSide, int size, int maxCount, Object longImageParam) {
        String name = longImageParam instanceof CharSequence ? longImageParam.toString() : null;
        return LongImageMerger.INSTANCE.merge(paths, horizontal, minSide, size, maxCount, name);
    }
}
