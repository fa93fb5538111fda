package com.bravadex.android.readsdk.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.ChapterData;

import app.reader.core.ReaderController;

/**
 * A place in the book as the reader engine passes it around: a chapter, a page of it (or none
 * yet, before the chapter is paginated), the char index and offset the page starts at, and a
 * type that says how it was reached (0 plain, 1 next page, 5 previous page, 6 previous chapter)
 * or, for a position outside the book, which special state it stands for (for example 0 after the
 * last chapter, 3 no next page, 4 end reached, 7 no previous page, 9 still composing).
 * <p>
 * Positions built for a controller keep it, so they can ask it whether their chapter is loaded.
 */
public class ReadPosition {

    /** Type of a position in the middle of reading. */
    public static final int TYPE_NORMAL = 0;
    /** State of a position whose chapter is still being composed. */
    public static final int STATE_COMPOSING = 9;

    protected ReaderController controller;
    protected int chapterIndex = -1;
    protected int pageIndex = -1;
    protected int type = TYPE_NORMAL;
    protected int charIndex;
    protected int offset;
    /** True when this is a special state rather than a place in the book. */
    protected boolean special;
    /** True when the position stands for the last page of its chapter. */
    protected boolean chapterEnd;
    protected Bookmark bookmark;

    protected ReadPosition() {
    }

    protected ReadPosition(@Nullable ReaderController controller, int chapterIndex, int pageIndex) {
        this.controller = controller;
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
    }

    protected void copyFrom(ReadPosition other) {
        controller = other.controller;
        chapterIndex = other.chapterIndex;
        pageIndex = other.pageIndex;
        type = other.type;
        charIndex = other.charIndex;
        offset = other.offset;
        special = other.special;
        chapterEnd = other.chapterEnd;
        bookmark = other.bookmark;
    }

    /** A page of a chapter, reached in the given way, starting at charIndex with offset. */
    public static ReadPosition page(ReaderController controller, int chapterIndex, int pageIndex,
                                    int type, int charIndex, int offset) {
        ReadPosition position = new ReadPosition(controller, chapterIndex, pageIndex);
        position.type = type;
        position.charIndex = charIndex;
        position.offset = offset;
        return position;
    }

    /** A page of a chapter reached in the given way; the same as page with no char index. */
    public static ReadPosition create(ReaderController controller, int chapterIndex, int pageIndex, int type) {
        return page(controller, chapterIndex, pageIndex, type, 0, 0);
    }

    /** A whole chapter, with no page chosen yet. */
    public static ReadPosition chapter(ReaderController controller, int chapterIndex) {
        return new ReadPosition(controller, chapterIndex, -1);
    }

    /** The first page of a chapter. */
    public static ReadPosition chapterAt(ReaderController controller, int chapterIndex) {
        return new ReadPosition(controller, chapterIndex, 0);
    }

    /** The last page of a chapter; the page is known only once the chapter is paginated. */
    public static ReadPosition chapterEnd(ReaderController controller, int chapterIndex) {
        ReadPosition position = new ReadPosition(controller, chapterIndex, -1);
        position.chapterEnd = true;
        position.resolveChapterEnd();
        return position;
    }

    /** The page that holds the bookmark's char offset. */
    public static ReadPosition bookmark(ReaderController controller, @Nullable Bookmark bookmark) {
        ReadPosition position = new ReadPosition(controller, -1, -1);
        position.applyBookmark(bookmark);
        return position;
    }

    /** A special state outside the book, such as no next page. */
    public static ReadPosition special(int state) {
        ReadPosition position = new ReadPosition(null, -1, -1);
        position.special = true;
        position.type = state;
        return position;
    }

    /** The same as special: a position standing for an engine state. */
    public static ReadPosition ofState(int state) {
        return special(state);
    }

    protected void applyBookmark(@Nullable Bookmark mark) {
        bookmark = mark;
        if (mark == null) {
            return;
        }
        chapterIndex = mark.getChapterIndex();
        charIndex = mark.getOffset();
        pageIndex = -1;
        if (controller != null && chapterIndex >= 0 && controller.getChapterData(chapterIndex) != null) {
            pageIndex = controller.getPageIndex(chapterIndex, mark.getOffset());
        }
    }

    protected void resolveChapterEnd() {
        if (!chapterEnd || controller == null || chapterIndex < 0) {
            return;
        }
        ChapterData data = controller.getChapterData(chapterIndex);
        if (data != null && data.getPageCount() > 0) {
            pageIndex = data.getPageCount() - 1;
        }
    }

    public int chapterIndex() {
        return chapterIndex;
    }

    public int pageIndex() {
        return pageIndex;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** Offset of the page's start inside the page it begins on. */
    public int getPageOffset() {
        return offset;
    }

    /** The offset of a page of a chapter, as the controller of this position lays it out. */
    public int getPageOffset(int chapterIndex, int pageIndex) {
        return controller != null ? controller.getPageOffset(chapterIndex, pageIndex) : 0;
    }

    public int getCharIndex() {
        return charIndex;
    }

    public int getType() {
        return type;
    }

    @Nullable
    public ReaderController getController() {
        return controller;
    }

    public boolean hasPageIndex() {
        return pageIndex >= 0;
    }

    /** True while this stands for a chapter that is still being composed. */
    public boolean isPending() {
        return special && type == STATE_COMPOSING;
    }

    public boolean isSpecial() {
        return special;
    }

    /** A place in the book: not a special state and with a chapter. */
    public boolean isValid() {
        return !special && chapterIndex >= 0;
    }

    /** True when the chapter of this position has been paginated and holds its page. */
    public boolean isComposed() {
        if (!isValid() || controller == null) {
            return false;
        }
        ChapterData data = controller.getChapterData(chapterIndex);
        if (data == null) {
            return false;
        }
        resolveChapterEnd();
        return pageIndex < 0 ? data.getPageCount() > 0 : data.hasPage(pageIndex);
    }

    /**
     * Takes the place of source (when another position) and resolves it on its chapter's data once
     * composed: a chapter end gets the last page, a bookmark the page holding its char offset.
     */
    public void attach(@Nullable ChapterData data, @Nullable ReadPosition source) {
        if (source != null && source != this) {
            copyFrom(source);
        }
        if (data == null || data.getPageCount() <= 0) {
            return;
        }
        if (chapterEnd) {
            pageIndex = data.getPageCount() - 1;
        } else if (pageIndex < 0 && bookmark != null && controller != null) {
            pageIndex = controller.getPageIndex(chapterIndex, bookmark.getOffset());
        }
    }

    /** Back to an empty position with no chapter and no page. */
    public void reset() {
        chapterIndex = -1;
        pageIndex = -1;
        type = TYPE_NORMAL;
        charIndex = 0;
        offset = 0;
        special = false;
        chapterEnd = false;
        bookmark = null;
    }

    /** The bookmark this position was made from, or one built from its chapter and char index. */
    public Bookmark getBookmark() {
        if (bookmark != null) {
            return bookmark;
        }
        return new Bookmark(1, chapterIndex, charIndex);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReadPosition)) {
            return false;
        }
        ReadPosition other = (ReadPosition) o;
        return chapterIndex == other.chapterIndex && pageIndex == other.pageIndex
                && special == other.special && (!special || type == other.type);
    }

    @Override
    public int hashCode() {
        int result = chapterIndex;
        result = 31 * result + pageIndex;
        result = 31 * result + (special ? type + 1 : 0);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{chapter=" + chapterIndex + ", page=" + pageIndex
                + ", type=" + type + ", char=" + charIndex + ", offset=" + offset
                + (special ? ", special" : "") + "}";
    }

    /**
     * Builds a position step by step: by chapter or chapter name, then type, char index and offset.
     */
    public static class Builder {
        protected final ReadPosition position;

        public Builder(@Nullable ReaderController controller) {
            this.position = newPosition(controller);
        }

        /** The position the builder fills; subclasses give their own position type. */
        protected ReadPosition newPosition(@Nullable ReaderController controller) {
            return new ReadPosition(controller, -1, -1);
        }

        public Builder chapter(ReaderController controller, int chapterIndex) {
            position.controller = controller;
            position.chapterIndex = chapterIndex;
            return this;
        }

        /** The chapter found by name; -1 when no chapter has that name. */
        public Builder chapterName(ReaderController controller, String chapterName) {
            position.controller = controller;
            position.chapterIndex = controller != null && chapterName != null
                    ? controller.indexOfChapter(chapterName) : -1;
            return this;
        }

        public Builder page(int pageIndex) {
            position.pageIndex = pageIndex;
            return this;
        }

        public Builder type(int type) {
            position.type = type;
            return this;
        }

        public Builder charIndex(int charIndex) {
            position.charIndex = charIndex;
            return this;
        }

        public Builder offset(int offset) {
            position.offset = offset;
            return this;
        }

        public ReadPosition build() {
            ReadPosition built = new ReadPosition();
            built.copyFrom(position);
            return built;
        }
    }
}
