package com.bravadex.android.readsdk.controller;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.ChapterData;

/**
 * The reading state a controller keeps: the chapters loaded so far and the chapter and page being
 * read.
 */
public interface ReaderConfig {

    /** The loaded data of the chapter, or null when it is not loaded. */
    @Nullable
    ChapterData getChapter(int chapterIndex);

    boolean isChapterLoaded(int chapterIndex);

    int getCurrentChapterIndex();

    int getCurrentPageIndex();
}
