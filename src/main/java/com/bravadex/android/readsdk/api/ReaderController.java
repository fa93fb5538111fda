package com.bravadex.android.readsdk.api;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ChapterInfo;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.bravadex.android.readsdk.extension.anim.PageAnimation;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

/**
 * What a reader tells the code that shows a book: the book opened, failed or closed, chapters
 * were created, loaded or changed, pages turned, were drawn or shown, and loading started or
 * ended. It also asks a few questions (a custom page animation, whether reading is free, whether a
 * page may be inserted, how text is transformed). Register one with Reader.registerCallback;
 * every hook does nothing unless overridden, and each question has a neutral answer.
 */
public interface ReaderController {

    // ---- reader and book ----

    default void onReaderCreated() {
    }

    default void onReaderStarted() {
    }

    default void onBookOpened() {
    }

    default void onOpenBookError(ReadSdkException e) {
    }

    default void onBookClosed() {
    }

    // ---- chapters ----

    default void onChapterCreated(ChapterData chapterData) {
    }

    default void onChapterDestroyed(ChapterData chapterData) {
    }

    default void onChapterLoaded(ChapterData chapterData) {
    }

    default void onChapterCached() {
    }

    default void onLoadStart(int chapterIndex) {
    }

    default void onLoaded(ChapterInfo info, boolean success) {
    }

    default void onChapterChange(int oldIndex, int newIndex, boolean byUser) {
    }

    default void onChapterChanged(boolean toNextChapter) {
    }

    default void onChapterTurn(boolean isNext, boolean isTurnSuccess) {
    }

    default void onPrevChapterTurn(boolean isTurnSuccess) {
    }

    default void onSentencesReady() {
    }

    // ---- pages ----

    default void onPageChanged() {
    }

    default void onPageChanged(ReadPageInfo curPage) {
    }

    default void onPageChanged(int curPageIndex, int totalPageCount, boolean canFinish) {
    }

    default void onCurrentPageChanged() {
    }

    default void onPositionChanged(ReadController position) {
    }

    default void onRollback(ReadController position) {
    }

    default void onPageTurnEnd(ReadController position) {
    }

    default void onCurrentPageTurnEnd(MarkInfo markInfo) {
    }

    default void onTurnNextEnd(boolean hasNext) {
    }

    default void onTurnPrevEnd(boolean hasPrev) {
    }

    default void onPageCountChange(int count) {
    }

    default void onPageContentChange() {
    }

    default void onPageContentChanged() {
    }

    default void onLayoutReset() {
    }

    default void onPageLayoutChanged() {
    }

    default void onPageDrawn(ReadController position) {
    }

    default void onChapterPageShown(ReadController position) {
    }

    default void onPageShown() {
    }

    /** The page shown is ready: its content is laid out and drawn. */
    default void onPageReady() {
    }

    default void onPageHidden() {
    }

    default void onRenderFinished() {
    }

    default void onPageViewChanged(AbstractPageView view, AbstractPageView otherView, boolean forward,
                                  int from, int to) {
    }

    default void onFlyleafScroll(boolean show) {
    }

    default void onScrollStateChanged(boolean scrolling) {
    }

    default void onTouchStateChanged(boolean forward) {
    }

    default void onLoadingChanged(boolean isLoading) {
    }

    // ---- questions ----

    /** A custom page animation, or null for the reader's own. */
    @Nullable
    default PageAnimation createPageAnimation() {
        return null;
    }

    /** Whether the book is read for free; pages are not locked when it is. */
    default boolean isFreeRead() {
        return false;
    }

    /** Whether a page may be inserted at the mark by the rule. */
    default boolean shouldInsertPage(MarkInfo markInfo, InsertPageRule rule) {
        return true;
    }

    /** The text as shown; unchanged unless overridden. */
    default String transformText(String text) {
        return text;
    }

    /** Whether a chapter starts with a title head page. */
    default boolean isTitleHeadPageEnabled() {
        return false;
    }
}
