/*
 * Holds one page of book query results; getItemList, the paging result's item hook, returns the
 * books list exactly as set, which may be null.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data;

import androidx.annotation.Keep;

import com.bravadex.android.templates.data.Books;
import com.norveza.controller.network.paginate.NumericPaginateResult;

import java.util.List;

@Keep
public class BookQueryResult extends NumericPaginateResult<Books> {

    private List<Books> books;

    public List<Books> getBooks() {
        return books;
    }

    @Override
    public List<Books> getItemList() {
        return getBooks();
    }

    public void setBooks(List<Books> books) {
        this.books = books;
    }
}
