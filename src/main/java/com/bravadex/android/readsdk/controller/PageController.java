package com.bravadex.android.readsdk.controller;

import androidx.annotation.Nullable;

/**
 * Where the reader is, as the page side sees it: the chapter being read, the char offset of the
 * page shown in it, the page itself, and the chapter read before it.
 */
public interface PageController {

    int getChapterIndex();

    /** Char offset of the page shown within its chapter. */
    int getOffset();

    @Nullable
    Page getCurrentPage();

    /** The chapter read before the current one, or -1 when none was. */
    int getLastChapterIndex();
}
