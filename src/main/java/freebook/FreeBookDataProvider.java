package freebook;

import android.content.Context;

import com.norveza.android.reader.bean.ReadBookInfo;

import readermodel.BookDataProvider;

/**
 * Data provider of a free online book (book type 4): its chapters come from the free-book
 * service that the book info names, through the shared BookDataProvider loading.
 */
public class FreeBookDataProvider extends BookDataProvider {

    public FreeBookDataProvider(Context context, ReadBookInfo info) {
        super(context, info);
    }
}
