package chapterreader;

import android.content.Context;

import com.norveza.android.reader.bean.ReadBookInfo;

import catalogreader.CatalogReaderFactory;

/**
 * Reader factory for cloud drive books: read chapter by chapter like the catalog books; the data
 * model fills a missing catalog from the cloud drive for this book type.
 */
public class ChapterReaderFactory extends CatalogReaderFactory {

    public ChapterReaderFactory(Context context, ReadBookInfo bookInfo) {
        super(context, bookInfo);
    }
}
