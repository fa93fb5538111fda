package com.alrivik.feature.study.edit.result;

/**
 * Marks an int that holds a page's crop type code, as SplitIndex uses it (1 for the default page,
 * 100, 101 and 199 for the start, middle and end of a split).
 */
public @interface CROP_TYPE {
}
