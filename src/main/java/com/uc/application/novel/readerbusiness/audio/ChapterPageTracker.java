/*
 * Tracks where the reader's current chapter starts so a global page index can be turned into an
 * offset within that chapter. When asked about a chapter it is not tracking, updatePosition loads
 * the first page of the reader's current chapter and stores it with that chapter's index. It then
 * computes the offset only if the requested chapter matches. getOffsetForChapter and isSamePage
 * read this stored state.
 */
package com.uc.application.novel.readerbusiness.audio;

import android.text.TextUtils;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.PageContent;
import com.bravadex.android.readsdk.controller.PageDrawParams;

import engine.ReadConfig;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 章节页码追踪辅助类。
 * <p>
 * 记录阅读器当前章节的首页，
 * 提供同页判定以及页码→章节内偏移量的换算。
 * </p>
 */
public class ChapterPageTracker {

    /**
     * Offset of the last page within the tracked chapter; never negative, since updates clamp at
     * 0.
     */
    private final AtomicInteger pageOffset;
    /**
     * Starts at -1, so getOffsetForChapter returns 0 for any non-negative index until a chapter is
     * loaded.
     */
    private final AtomicInteger chapterIndex;
    /**
     * First page of the tracked chapter as loaded in updatePosition, not the page being read.
     */
    private final AtomicReference<PageContent> currentPage;

    private final Reader reader;

    public ChapterPageTracker(Reader reader) {
        this.reader = reader;
        pageOffset = new AtomicInteger(0);
        chapterIndex = new AtomicInteger(-1);
        currentPage = new AtomicReference<>();
    }

    /**
     * 判断目标页是否与当前页是同一页。
     */
    public boolean isSamePage(PageContent target) {
        // Compares page ids only; false when either page is missing.
        return target != null
                && currentPage.get() != null
                && TextUtils.equals(target.getId(), currentPage.get().getId());
    }

    /**
     * 获取指定章节当前记录的偏移量。
     * 如果 chapterIndex 不匹配则返回 0。
     */
    public int getOffsetForChapter(int chapterIndex) {
        ChapterPageTracker pageTracker = this;
        // Returns 0 for any chapter other than the tracked one, for example before updatePosition
        // has run.
        if (pageTracker.chapterIndex.get() == chapterIndex) {
            return pageTracker.pageOffset.get();
        }
        return 0;
    }

    /**
     * 根据章节和偏移量更新页码追踪状态。
     */
    public void updatePosition(int trueIndex, int pageIndex) {
        ChapterPageTracker pageTracker = this;

        // 如果章节索引不匹配（或当前页为空），先尝试刷新当前页码用于准确定位
        if (pageTracker.chapterIndex.get() != trueIndex || pageTracker.currentPage.get() == null) {
            // Refreshes from the reader's own current chapter, which may differ from trueIndex; in
            // that case the offset is not updated and keeps its old value.
            Reader sdk = pageTracker.reader;
            if (sdk != null) {
                int currentTrueIndex = sdk.getCurrentChapterIndex();
                if (pageTracker.chapterIndex.get() != currentTrueIndex) {
                    ReadConfig config = sdk.getEngineWrapper();
                    if (config != null) {
                        PageDrawParams controller = sdk.getReadController().getDrawParams();
                        if (controller != null) {
                            // Loads the pages of the reader's current chapter and keeps only the
                            // first; a null or empty list leaves the state unchanged.
                            List<PageContent> pageList = config.getPageContents(controller, currentTrueIndex, 0);
                            if (pageList != null && !pageList.isEmpty()) {
                                pageTracker.currentPage.set(pageList.get(0));
                                pageTracker.chapterIndex.set(currentTrueIndex);
                            }
                        }
                    }
                }
            }
        }

        // 章节索引匹配时才更新章节内的页偏移
        if (pageTracker.chapterIndex.get() == trueIndex && pageTracker.currentPage.get() != null) {
            PageContent tmpCurrentPage = pageTracker.currentPage.get();
            // Global index of the chapter's first page: a page with global index 40 and in-chapter
            // index 0 gives 40.
            int currentPageNumber = tmpCurrentPage.getGlobalIndex() - tmpCurrentPage.getIndexInChapter();

            pageTracker.chapterIndex.set(trueIndex);
            // The offset is the distance from that start: pageIndex 43 gives 3, while 38, which
            // lies before the start, is clamped to 0.
            if (pageIndex >= currentPageNumber) {
                pageTracker.pageOffset.set(pageIndex - currentPageNumber);
            } else {
                pageTracker.pageOffset.set(0);
            }
        }
    }

}
