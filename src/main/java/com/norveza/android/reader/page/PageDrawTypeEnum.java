package com.norveza.android.reader.page;

/**
 * What a reader page draws: the chapter text, or a loading, error, pay, off-shelf, title-head or
 * web-book-end page in its place. Each kind has a code, which is also the chapter type a chapter
 * takes when its page kind is forced (1 for a chapter with content).
 */
public enum PageDrawTypeEnum {
    DRAW_LOADING_PAGE_TYPE(0),
    DRAW_CONTENT_PAGE_TYPE(1),
    DRAW_PAY_PAGE_TYPE(2),
    DRAW_CONTENT_OFF_SHELF_PAGE_TYPE(3),
    DRAW_CONTENT_FAIL_PAGE_TYPE(4),
    DRAW_BOOK_FAIL_PAGE_TYPE(5),
    DRAW_TITLE_HEAD_PAGE_TYPE(6),
    DRAW_WEBBOOK_LAST_PAGE_TYPE(7);

    private final int code;

    PageDrawTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static boolean isContentPage(PageDrawTypeEnum type) {
        return type == DRAW_CONTENT_PAGE_TYPE;
    }

    public static boolean isLoadingPage(PageDrawTypeEnum type) {
        return type == DRAW_LOADING_PAGE_TYPE;
    }

    /** The chapter or the book could not be loaded. */
    public static boolean isErrorPage(PageDrawTypeEnum type) {
        return type == DRAW_CONTENT_FAIL_PAGE_TYPE || type == DRAW_BOOK_FAIL_PAGE_TYPE;
    }

    public static boolean isPayPage(PageDrawTypeEnum type) {
        return type == DRAW_PAY_PAGE_TYPE;
    }

    public static boolean isOffShelfPage(PageDrawTypeEnum type) {
        return type == DRAW_CONTENT_OFF_SHELF_PAGE_TYPE;
    }

    public static boolean isTitleHeadPage(PageDrawTypeEnum type) {
        return type == DRAW_TITLE_HEAD_PAGE_TYPE;
    }

    public static boolean isWebBookLastPage(PageDrawTypeEnum type) {
        return type == DRAW_WEBBOOK_LAST_PAGE_TYPE;
    }

    /** The chapter type of the page kind (its code as text); null for no kind. */
    public static String getChapterType(PageDrawTypeEnum type) {
        return type == null ? null : String.valueOf(type.code);
    }
}
