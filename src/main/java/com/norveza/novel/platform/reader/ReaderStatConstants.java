package com.norveza.novel.platform.reader;

/**
 * Names the reader's statistic events are sent under.
 */
public final class ReaderStatConstants {

    /** The reader page, as the other reader events name it ("page_read", "page_read", key). */
    public static final String PAGE_NAME = "page_read";

    private ReaderStatConstants() {
    }
}
