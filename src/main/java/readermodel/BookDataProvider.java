package readermodel;

import android.content.Context;

import com.norveza.android.reader.bean.ReadBookInfo;

/**
 * Base of the reader's book data providers, one kind per book type (file, online, local, free,
 * web novel): each is made for one book, from the book info the reader opens.
 */
public abstract class BookDataProvider {

    protected final Context mContext;
    protected final ReadBookInfo mBookInfo;

    protected BookDataProvider(Context context, ReadBookInfo info) {
        this.mContext = context;
        this.mBookInfo = info;
    }
}
