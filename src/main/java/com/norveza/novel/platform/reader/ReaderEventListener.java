package com.norveza.novel.platform.reader;

import android.content.Context;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;

import app.reader.catalog3.CatalogCallbacks;

/**
 * The read presenter's book-data listener: it is bound to the opened book, told when the reader
 * selects a chapter, hands catalog updates to the catalog listener and is released with the book.
 */
public interface ReaderEventListener {

    /** Binds the opened book; events for any other book are ignored afterwards. */
    void bindBook(Context context, ReadBookInfo readBookInfo);

    /** The reader moved to {@code chapterInfo}. */
    void onChapterSelected(ChapterInfo chapterInfo);

    /** Where catalog loads and updates of the bound book are reported. */
    void setCatalogListener(CatalogCallbacks.CatalogCallback listener);

    /** Stops pending work and lets go of the book. */
    void destroy(ReadBookInfo readBookInfo);
}
