package com.uc.application.novel.search.revision.suggest;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The sources of search suggestions. */
public final class NewSearchSuggestConstant {
    public static final int TYPE_ONLINE = 0;
    public static final int TYPE_LOCAL_BOOK = 1;

    private NewSearchSuggestConstant() {
    }

    /** A suggestion source: {@link #TYPE_ONLINE} or {@link #TYPE_LOCAL_BOOK}. */
    @IntDef({TYPE_ONLINE, TYPE_LOCAL_BOOK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
