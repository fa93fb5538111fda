package com.bravadex.android.readsdk.controller;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.PageContent;
import com.bravadex.android.readsdk.bean.ReaderChapterInfo;

import app.reader.core.ReaderController;
import g8.PageSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The reading state a read controller keeps for the open book: the laid-out chapters and their
 * split sentences, the chapters being fetched, the current read position and the bookmark.
 * initReader makes a new one for each book.
 */
public class ChapterCache implements ReaderConfig, ChapterController {

    private final ReaderController mController;
    private final Map<Integer, ChapterData> mChapters = new TreeMap<>();
    private final Map<Integer, List<PageContent>> mSentences = new TreeMap<>();
    private final Set<Integer> mLoading = new HashSet<>();
    @NonNull
    private ReadPosition mCurrentReadPosition;
    @Nullable
    private Bookmark mBookmark;

    public ChapterCache(ReaderController controller) {
        mController = controller;
        mCurrentReadPosition = ReadPosition.chapter(controller, -1);
    }

    @Nullable
    @Override
    public synchronized ChapterData getChapter(int chapterIndex) {
        return mChapters.get(chapterIndex);
    }

    /** The laid-out chapter as chapter info, or null when it is not loaded. */
    @Nullable
    @Override
    public synchronized ReaderChapterInfo getChapterInfo(int chapterIndex) {
        ChapterData data = mChapters.get(chapterIndex);
        return data == null ? null : ReaderChapterInfo.of(data);
    }

    @Override
    public synchronized boolean isChapterLoaded(int chapterIndex) {
        return mChapters.containsKey(chapterIndex);
    }

    @Override
    public synchronized int getCurrentChapterIndex() {
        return mCurrentReadPosition.chapterIndex();
    }

    @Override
    public synchronized int getCurrentPageIndex() {
        return mCurrentReadPosition.pageIndex();
    }

    @NonNull
    public synchronized ReadPosition getCurrentReadPosition() {
        return mCurrentReadPosition;
    }

    public synchronized void setCurrentReadPosition(@NonNull ReadPosition position) {
        mCurrentReadPosition = position;
    }

    /** Moves the reading position to the start of the chapter, unless it is already in it. */
    public synchronized void setCurrentChapterIndex(int chapterIndex) {
        if (mCurrentReadPosition.getChapterIndex() == chapterIndex) {
            return;
        }
        mCurrentReadPosition = ReadController.create(mController, chapterIndex);
    }

    /**
     * True when the cache serves a controller: one made without a parent controller has no book
     * to compose chapters or split sentences for.
     */
    public boolean isOpen() {
        return mController != null;
    }

    /**
     * The layout engine's page for a laid-out page: laid-out pages whose slot has a non-zero
     * offset share the internal page of the one before them. Without slots the index is the same.
     */
    public synchronized int toInternalPage(int chapterIndex, int pageIndex) {
        ChapterData data = mChapters.get(chapterIndex);
        if (data == null || pageIndex < 0) {
            return pageIndex;
        }
        SparseArray<PageSlot> slots = data.getPageSlots();
        if (slots == null || slots.size() == 0) {
            return pageIndex;
        }
        int internalPage = -1;
        for (int i = 0; i <= pageIndex; i++) {
            PageSlot slot = slots.get(i);
            if (slot == null || slot.pageOffset == 0) {
                internalPage++;
            }
        }
        return Math.max(internalPage, 0);
    }

    @NonNull
    public synchronized List<Integer> getLoadedChapters() {
        return new ArrayList<>(mChapters.keySet());
    }

    /**
     * Drops the given chapters from the cache and returns those that were loaded, so the caller
     * can lay them out anew.
     */
    public synchronized List<Integer> evictChapters(List<Integer> chapterIndexes) {
        List<Integer> evicted = new ArrayList<>();
        for (Integer index : chapterIndexes) {
            if (mChapters.remove(index) != null) {
                mSentences.remove(index);
                evicted.add(index);
            }
        }
        return evicted;
    }

    /** Marks the chapter as being fetched until its data arrives in resolveChapter. */
    public synchronized void prefetch(int chapterIndex) {
        if (!mChapters.containsKey(chapterIndex)) {
            mLoading.add(chapterIndex);
        }
    }

    public synchronized boolean isChapterLoading(int chapterIndex) {
        return mLoading.contains(chapterIndex);
    }

    /**
     * Stores the chapter's data and returns the next chapter to fetch: the one after the current
     * chapter when this is the current chapter and the next one is neither loaded nor being
     * fetched; otherwise null. A chapter past the book's end gives no data, so nothing is stored.
     */
    @Nullable
    public synchronized Integer resolveChapter(int chapterIndex, @NonNull ChapterData data) {
        mChapters.put(chapterIndex, data);
        mLoading.remove(chapterIndex);
        if (chapterIndex != getCurrentChapterIndex()) {
            return null;
        }
        return nextChapterToFetch(chapterIndex);
    }

    /**
     * Stores the chapter's split sentences (null is not stored) and returns the next chapter to
     * prepare, as resolveChapter does.
     */
    @Nullable
    public synchronized Integer attachSentences(int chapterIndex, @Nullable List<PageContent> sentences) {
        if (sentences == null) {
            return null;
        }
        mSentences.put(chapterIndex, sentences);
        return nextChapterToFetch(chapterIndex);
    }

    @Nullable
    private Integer nextChapterToFetch(int chapterIndex) {
        int next = chapterIndex + 1;
        if (mChapters.containsKey(next) || mLoading.contains(next)) {
            return null;
        }
        return next;
    }

    public synchronized boolean hasSentences(int chapterIndex) {
        return mSentences.containsKey(chapterIndex);
    }

    /** The chapter's split sentences, or an empty list before they are split. */
    @NonNull
    public synchronized List<PageContent> getChapterPages(int chapterIndex) {
        List<PageContent> sentences = mSentences.get(chapterIndex);
        return sentences == null ? Collections.<PageContent>emptyList() : new ArrayList<>(sentences);
    }

    @Nullable
    public synchronized boolean hasBookmark() {
        return mBookmark != null;
    }

    public synchronized Bookmark getBookmark() {
        return mBookmark;
    }

    public synchronized void putBookmark(@Nullable Bookmark bookmark) {
        mBookmark = bookmark;
    }

    /**
     * A copy of this state whose read position is the given page of the current chapter, for the
     * layout engine to go back to after the cache is cleared.
     */
    @NonNull
    public synchronized ChapterCache snapshot(int pageIndex) {
        ChapterCache copy = new ChapterCache(mController);
        copy.mChapters.putAll(mChapters);
        copy.mSentences.putAll(mSentences);
        copy.mBookmark = mBookmark;
        copy.mCurrentReadPosition = ReadPosition.chapterAt(mController, getCurrentChapterIndex());
        if (pageIndex > 0) {
            copy.mCurrentReadPosition = ReadPosition.create(mController, getCurrentChapterIndex(),
                    pageIndex, ReadPosition.TYPE_NORMAL);
        }
        return copy;
    }

    /** Drops every chapter, sentence list and fetch mark, and the read position. */
    public synchronized void clear() {
        mChapters.clear();
        mSentences.clear();
        mLoading.clear();
        mCurrentReadPosition = ReadPosition.chapter(mController, -1);
    }
}
