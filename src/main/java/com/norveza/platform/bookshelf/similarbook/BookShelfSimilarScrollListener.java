/*
 * Listens to the page's template list and switches the top bar between a collapsed and an expanded
 * look. Once the list's vertical scroll offset is more than 39dp, the bar shows the current book's
 * name and enables the search entry with that book's id. At or below that offset, the title is
 * cleared and the entry is disabled.
 */
package com.norveza.platform.bookshelf.similarbook;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.framework.util.DensityUtils;

class BookShelfSimilarScrollListener extends RecyclerView.OnScrollListener {
    final BookShelfSimilarPage page;

    BookShelfSimilarScrollListener(BookShelfSimilarPage page) {
        super();
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int offset = recyclerView.computeVerticalScrollOffset();
        int offsetY = DensityUtils.dip2px(recyclerView.getContext().getApplicationContext(), 39.0F);
        String title = "";
        String bookId = "";
        // Where 39dp is 117px, an offset of 120 shows the title and an offset of 117 clears it;
        // with no current book, title and id stay empty.
        if (offset > offsetY) {
            if (page.currentBook != null) {
                title = page.currentBook.getBookName();
                bookId = page.currentBook.getBookId();
            }
            page.topBarView.setTitle(title);
            page.topBarView.updateSearchEntry(bookId, true);
        } else {
            // bookId is always the empty string in this branch.
            page.topBarView.setTitle("");
            page.topBarView.updateSearchEntry(bookId, false);
        }
    }
}
