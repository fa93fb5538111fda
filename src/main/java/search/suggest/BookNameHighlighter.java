/*
 * Acts as the matcher given to ShelfBookUtils.queryBooks. It wraps the first occurrence of the
 * keyword in a book's name in <em> tags, rewriting the name on the Books object in place, and
 * reports whether it did so. Books whose local type is 2 are never marked.
 */
package search.suggest;

import android.text.TextUtils;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.ShelfBookUtils;

/**
 * 书名高亮处理
 */
public final class BookNameHighlighter implements ShelfBookUtils.BookMatcher {

    public final String keyword;

    public BookNameHighlighter(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public final boolean highlight(Books books) {
        boolean isLocal = books.getLocalBookType() == 2;
        if (isLocal) {
            return false;
        }
        String bookName = books.getBookName();
        // The match is case-sensitive and only the first occurrence is wrapped; for example,
        // keyword "ab" in "cabab" becomes "c<em>ab</em>ab".
        if (!TextUtils.isEmpty(bookName) && bookName.contains(keyword)) {
            int startIndex = bookName.indexOf(keyword);
            String s1 = bookName.substring(0, startIndex) + "<em>";
            String s2 = s1 + keyword;
            String s3 = s2 + "</em>";
            String s4 = s3 + bookName.substring(startIndex + keyword.length());
            books.setBookName(s4);
            return true;
        }
        return false;
    }
}
