package com.bravadex.android.readsdk.controller;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.ReaderChapterInfo;

/**
 * The chapter and page the reader is on, and the chapters laid out.
 */
public interface ChapterController {

    int getCurrentChapterIndex();

    int getCurrentPageIndex();

    /** The laid-out chapter, or null when it is not laid out. */
    @Nullable
    ReaderChapterInfo getChapterInfo(int chapterIndex);
}
