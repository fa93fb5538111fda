package webnovel;

import android.content.Context;

import com.norveza.android.reader.bean.ReadBookInfo;

import readermodel.BookDataProvider;

/**
 * Data provider of a web novel (book type 5): its chapters are pages of the site the book info
 * names, through the shared BookDataProvider loading.
 */
public class WebNovelDataProvider extends BookDataProvider {

    public WebNovelDataProvider(Context context, ReadBookInfo info) {
        super(context, info);
    }
}
