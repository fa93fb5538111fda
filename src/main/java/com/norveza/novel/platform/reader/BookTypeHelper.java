package com.norveza.novel.platform.reader;

import com.norveza.android.reader.bean.ReadBookInfo;

/**
 * Kinds of book that the reader's statistics tell apart by the book's sub type.
 */
public final class BookTypeHelper {

    private BookTypeHelper() {
    }

    /** A published (print) novel; a null book is not one. */
    public static boolean isPublishBook(ReadBookInfo info) {
        return info != null && info.getSubType() == ReadBookInfo.BOOKSUBTYPE_PUBLISH_NOVEL;
    }
}
