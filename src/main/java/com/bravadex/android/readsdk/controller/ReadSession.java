package com.bravadex.android.readsdk.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.bean.ReaderChapterInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One reading of a book: the book's file, the chapters laid out so far (keyed by chapter index),
 * the position being read and the chapter read before it.
 */
public class ReadSession implements PageController, ChapterController, ReadBookData {

    @Nullable
    private String filePath;
    @Nullable
    private String bookKey;
    private final Map<Integer, ReadPageInfo> chapters = new ConcurrentHashMap<>();
    @NonNull
    private ReadController readController = ReadController.ofType(ReadPosition.TYPE_NORMAL);
    private int lastChapterIndex = -1;

    public ReadSession(@Nullable String filePath) {
        this.filePath = filePath;
        readController.special = false;
    }

    @Nullable
    @Override
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(@Nullable String filePath) {
        this.filePath = filePath;
    }

    /** The key the engine gave the book file. */
    @Nullable
    public String getBookKey() {
        return bookKey;
    }

    public void setBookKey(@Nullable String bookKey) {
        this.bookKey = bookKey;
    }

    /** The position being read. */
    @NonNull
    public ReadController getReadController() {
        return readController;
    }

    /** Moves the session to the position; the chapter left is kept as the last chapter. */
    public void setReadController(@NonNull ReadController position) {
        if (position.getChapterIndex() != readController.getChapterIndex()) {
            lastChapterIndex = readController.getChapterIndex();
        }
        readController = position;
    }

    /** Moves the session to the start of the chapter. */
    public void setCurrentChapterIndex(int chapterIndex) {
        if (chapterIndex == readController.getChapterIndex()) {
            return;
        }
        setReadController(ReadController.create(readController.getController(), chapterIndex));
    }

    @Nullable
    @Override
    public ReaderChapterInfo getChapterInfo(int chapterIndex) {
        ReadPageInfo info = chapters.get(chapterIndex);
        if (info == null) {
            return null;
        }
        ReaderChapterInfo chapter = ReaderChapterInfo.of(info);
        if (chapter != info) {
            chapters.put(chapterIndex, chapter);
        }
        return chapter;
    }

    public void putChapterInfo(int chapterIndex, @NonNull ReadPageInfo info) {
        chapters.put(chapterIndex, info);
    }

    public void removeChapterInfo(int chapterIndex) {
        chapters.remove(chapterIndex);
    }

    public Map<Integer, ReadPageInfo> getChapterMap() {
        return chapters;
    }

    /** True when the current chapter is laid out and has the page. */
    public boolean isPageCached(int pageIndex) {
        ReadPageInfo info = chapters.get(readController.getChapterIndex());
        return info != null && info.hasPage(pageIndex);
    }

    @Override
    public int getChapterIndex() {
        return readController.getChapterIndex();
    }

    @Override
    public int getCurrentChapterIndex() {
        return readController.getChapterIndex();
    }

    @Override
    public int getCurrentPageIndex() {
        return readController.getPageIndex();
    }

    @Override
    public int getOffset() {
        return readController.getCharIndex();
    }

    @Nullable
    @Override
    public Page getCurrentPage() {
        return readController.isValid() ? Page.of(readController) : null;
    }

    @Override
    public int getLastChapterIndex() {
        return lastChapterIndex;
    }
}
