/*
 * Tracks where audio playback sits inside one page of a chapter, measured from that page's start.
 * updatePosition first refreshes the cached page and tracked chapter from the reader if needed,
 * and then records the queried offset relative to that page. getOffsetForChapter reads the
 * recorded offset back, but only for the tracked chapter, and isSamePage compares a page's id with
 * the cached page. The three pieces of state are atomics, so each read and write is atomic on its
 * own, but a whole update is not.
 */
package com.uc.application.novel.readerbusiness.audio;

import android.text.TextUtils;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.PageInfo;
import com.bravadex.android.readsdk.controller.RenderParams;

import readengine.ChapterLoader;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class AudioPageTracker {
    private final Reader reader;

    /**
     * Offset relative to the cached page's base, never negative because updatePosition clamps it
     * to 0.
     */
    private final AtomicInteger pageOffset;
    private final AtomicInteger chapterIndex;
    private final AtomicReference<PageInfo> currentPage;

    public AudioPageTracker(Reader reader) {
        this.reader = reader;
        this.pageOffset = new AtomicInteger(0);
        // Starts at -1 with pageOffset 0, so getOffsetForChapter returns 0 for every index until
        // updatePosition records a chapter.
        this.chapterIndex = new AtomicInteger(-1);
        this.currentPage = new AtomicReference<>();
    }

    /**
     * False when either page is null; otherwise TextUtils.equals compares the ids, so two null ids
     * count as equal.
     */
    public boolean isSamePage(PageInfo page) {
        return page != null && currentPage.get() != null
                && TextUtils.equals(page.getId(), currentPage.get().getId());
    }

    public int getOffsetForChapter(int chapterIndex) {
        if (this.chapterIndex.get() == chapterIndex) {
            return pageOffset.get();
        }

        return 0;
    }

    public void updatePosition(int queryChapterIndex, int queryOffset) {
        // A refresh is tried only when the query is for another chapter or no page is cached yet.
        if (this.chapterIndex.get() != queryChapterIndex || currentPage.get() == null) {
            if (reader != null) {
                int currentChapterIndex = reader.getCurrentChapterIndex();
                // Reloads only when the reader's current chapter differs from the tracked one. If
                // the query names a chapter that is neither tracked nor current, the block below
                // is skipped and the offset stays as it was.
                if (chapterIndex.get() != currentChapterIndex) {
                    ChapterLoader chapterLoader = reader.getEngineWrapper();
                    if (chapterLoader != null) {
                        RenderParams renderParams = reader.getReadController().getRenderParams();
                        if (renderParams != null) {
                            List<PageInfo> pages = chapterLoader.loadPages(renderParams, currentChapterIndex, 0);
                            if (pages != null && !pages.isEmpty()) {
                                // Only the first page of the loaded list is cached. An empty or
                                // null list leaves both the page and the chapter unchanged.
                                currentPage.set(pages.get(0));
                                chapterIndex.set(currentChapterIndex);
                            }
                        }
                    }
                }
            }
        }

        if (chapterIndex.get() == queryChapterIndex && currentPage.get() != null) {
            PageInfo page = currentPage.get();
            // Example: a page with offset 500 and length 200 gives a base of 300, so query 350
            // stores 50 and query 250 clamps to 0.
            int pageBaseOffset = page.getOffset() - page.getLength();
            chapterIndex.set(queryChapterIndex);
            if (queryOffset >= pageBaseOffset) {
                pageOffset.set(queryOffset - pageBaseOffset);
            } else {
                pageOffset.set(0);
            }
        }
    }
}
