/*
 * Builds a BookInfo2 view of a ReadBookInfo by wrapping it in BookInfoAdapter.
 */
package app.reader;

import com.norveza.android.reader.bean.ReadBookInfo;

public class BookInfoFactory {
    public static BookInfo2 create(ReadBookInfo bookInfo) {
        return new BookInfoAdapter(bookInfo);
    }
}
