package com.bravadex.android.readsdk.controller;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.ChapterData;

import app.reader.core.ReaderController;

/**
 * A read position together with the state of the content at it: whether its chapter is loading,
 * loaded, empty or failed, whether it was invalidated and must be drawn again, and how the reader
 * got to it (the turn type and subtype). Pages, page views and the presenters pass it around to
 * say which page they mean.
 */
public class ReadController extends ReadPosition {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_ERROR = 3;
    /** The content is stale and must be loaded again. */
    public static final int STATUS_STALE = 4;

    /** Head/tail state: nothing loaded, loading, loaded. */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;

    /** Turn types: none, a page turn, a jump. */
    public static final int TURN_NONE = 0;
    public static final int TURN_PAGE = 2;
    public static final int TURN_JUMP = 3;

    protected int status = STATUS_NONE;
    protected boolean dirty;
    protected int turnType = -1;
    protected int turnSubType = -1;

    protected ReadController() {
    }

    protected ReadController(@Nullable ReaderController controller, int chapterIndex, int pageIndex) {
        super(controller, chapterIndex, pageIndex);
    }

    /** The position of the bookmark's char offset. */
    public static ReadController create(ReaderController controller, @Nullable Bookmark bookmark) {
        ReadController position = new ReadController(controller, -1, -1);
        position.applyBookmark(bookmark);
        return position;
    }

    /** The start of a chapter. */
    public static ReadController create(ReaderController controller, int chapterIndex) {
        ReadController position = new ReadController(controller, chapterIndex, 0);
        position.turnType = TURN_JUMP;
        return position;
    }

    /** A page of a chapter reached in the given way. */
    public static ReadController create(ReaderController controller, int chapterIndex, int pageIndex, int type) {
        ReadController position = new ReadController(controller, chapterIndex, pageIndex);
        position.type = type;
        return position;
    }

    public static ReadController createMarkInfo(ReaderController controller, @Nullable Bookmark bookmark) {
        return create(controller, bookmark);
    }

    public static ReadController createMarkInfo(ReaderController controller, int chapterIndex) {
        return create(controller, chapterIndex);
    }

    public static ReadController createPosition(ReaderController controller, int chapterIndex) {
        return create(controller, chapterIndex);
    }

    /** The page position of a chapter's start. */
    public static ReadController getPageInfo(ReaderController controller, int chapterIndex) {
        return create(controller, chapterIndex);
    }

    public static ReadController fromBookmark(ReaderController controller, @Nullable Bookmark bookmark) {
        return create(controller, bookmark);
    }

    /** A position that stands for an engine state, such as the end of the book. */
    public static ReadController ofType(int type) {
        ReadController position = new ReadController(null, -1, -1);
        position.special = true;
        position.type = type;
        return position;
    }

    /** A copy of any position, keeping its place and type. */
    public static ReadController of(ReadPosition other) {
        if (other instanceof ReadController) {
            return (ReadController) other;
        }
        ReadController position = new ReadController();
        if (other != null) {
            position.copyFrom(other);
        }
        return position;
    }

    /** This position as the page being read: its mark and its bookmark. */
    public PagePosition getCurrentPosition() {
        return new PagePosition(MarkInfo.of(this), getBookmark());
    }

    public int getCurrentChapterIndex() {
        return chapterIndex;
    }

    /** The char index the position starts at in its chapter. */
    public int getLastPosition() {
        return charIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        if (status == STATUS_LOADED) {
            dirty = false;
        }
    }

    /**
     * How the reader came here: 2 for a page turn, 3 for a jump. Unless set, it follows the type:
     * a next or previous page is a page turn, a previous chapter a jump.
     */
    public int getTurnType() {
        if (turnType >= 0) {
            return turnType;
        }
        switch (type) {
            case 1:
            case 5:
                return TURN_PAGE;
            case 6:
                return TURN_JUMP;
            default:
                return TURN_NONE;
        }
    }

    /** The detail of the turn: 0 forward, 1 backward, or the position type for a jump. */
    public int getTurnSubType() {
        if (turnSubType >= 0) {
            return turnSubType;
        }
        switch (type) {
            case 1:
                return 0;
            case 5:
                return 1;
            default:
                return type;
        }
    }

    public void setTurn(int turnType, int turnSubType) {
        this.turnType = turnType;
        this.turnSubType = turnSubType;
    }

    /** Clears the content status and the turn, keeping the place. */
    public void resetState() {
        status = STATUS_NONE;
        dirty = false;
        turnType = -1;
        turnSubType = -1;
    }

    /** Marks the content as stale, so it is loaded and drawn again. */
    public void invalidate() {
        dirty = true;
        status = STATUS_NONE;
    }

    @Nullable
    protected ChapterData chapterData() {
        if (controller == null || chapterIndex < 0) {
            return null;
        }
        return controller.getChapterData(chapterIndex);
    }

    /** 2 once the chapter's first pages are there, 1 while it is composed, else 0. */
    public int getHeadState() {
        if (chapterData() != null) {
            return STATE_LOADED;
        }
        return isLoading() ? STATE_LOADING : STATE_NONE;
    }

    /** 2 once the whole chapter is paginated, 1 while it is still being composed, else 0. */
    public int getTailState() {
        ChapterData data = chapterData();
        if (data != null && data.isComplete()) {
            return STATE_LOADED;
        }
        return data != null || isLoading() ? STATE_LOADING : STATE_NONE;
    }

    public boolean hasError() {
        return status == STATUS_ERROR;
    }

    public boolean isLoading() {
        if (status == STATUS_LOADING) {
            return true;
        }
        return controller != null && chapterIndex >= 0 && controller.isChapterCached(chapterIndex);
    }

    public boolean isLoaded() {
        return status == STATUS_LOADED || (status != STATUS_ERROR && isComposed());
    }

    public boolean isContentLoaded() {
        return isLoaded();
    }

    public boolean isContentReady() {
        return !dirty && isLoaded();
    }

    public boolean isReady() {
        return isContentReady();
    }

    public boolean isCurrentChapterReady() {
        return chapterData() != null;
    }

    /** Loaded, but the chapter has no page to show. */
    public boolean isContentEmpty() {
        ChapterData data = chapterData();
        return data != null && data.getPageCount() == 0;
    }

    public boolean isDirty() {
        return dirty || status == STATUS_STALE;
    }

    public boolean needsReload() {
        return isDirty() || hasError();
    }

    /** No chapter: the position points nowhere in the book. */
    public boolean isEmpty() {
        return chapterIndex < 0;
    }

    public boolean isEmptyPosition() {
        return !special && chapterIndex < 0;
    }

    public boolean isInvalid() {
        return !isValid();
    }

    /** A position whose page is not known yet stands in for the page to come. */
    public boolean isPlaceholderPage() {
        return pageIndex < 0;
    }

    public boolean isLastPage() {
        ChapterData data = chapterData();
        return data != null && data.isComplete() && pageIndex == data.getPageCount() - 1;
    }

    public boolean isSamePage(@Nullable ReadController other) {
        return other != null && other.chapterIndex == chapterIndex && other.pageIndex == pageIndex
                && other.special == special;
    }

    /** Builds a position by chapter name, as read from a stored book id or chapter key. */
    public static class HorizontalItemHolder extends ReadPosition.Builder {

        public HorizontalItemHolder(@Nullable ReaderController controller) {
            super(controller);
        }

        @Override
        protected ReadPosition newPosition(@Nullable ReaderController controller) {
            return new ReadController(controller, -1, -1);
        }

        public HorizontalItemHolder parse(ReaderController controller, String chapterName) {
            chapterName(controller, chapterName);
            return this;
        }

        @Override
        public ReadController build() {
            ReadController built = new ReadController();
            built.copyFrom(position);
            return built;
        }
    }
}
