package com.alrivik.feature.filepicker;

import android.text.TextUtils;

/** Tells a picked file given as a content URI ("content://...") from a plain file path. */
public final class BookInfoTask {

    private BookInfoTask() {
    }

    /** True when {@code path} is a content URI that a content resolver can open. */
    public static boolean isUriPath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("content://");
    }
}
