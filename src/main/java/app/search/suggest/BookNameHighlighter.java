/*
 * Filters shelf books against the search keyword and marks the first match in each book's name
 * with em tags, writing the marked name back into the same Books object.
 */
package app.search.suggest;

import android.text.TextUtils;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.BookShelfHelper;
import novel.bookshelf.privacyspace.PrivateSpaceManager;

public final class BookNameHighlighter implements BookShelfHelper.BookFilter {
    public final String keyword;

    public BookNameHighlighter(String str) {
        this.keyword = str;
    }

    @Override
    public final boolean highlightKeyword(final Books books) {
        // Books whose local type is 2, or that sit in the private space, never match, so they
        // return false and keep their names as they are.
        if (books.getLocalBookType() != 2 && !PrivateSpaceManager.INSTANCE.isBookInPrivateSpace(books.getBookId(),books.getLocalOriginalReadType())) {
            final String bookName = books.getBookName();
            final String str = keyword;
            if (!TextUtils.isEmpty(bookName) && bookName.contains(str)) {
                int indexOf = bookName.indexOf(str);
                // Only the first occurrence is wrapped: the name "abcabc" with keyword "bc"
                // becomes "a<em>bc</em>abc".
                String str2 = bookName.substring(0, indexOf) + "<em>" + str + "</em>" +
                        bookName.substring(indexOf + str.length());
                books.setBookName(str2);
                return true;
            }
        }
        return false;
    }
}
