/*
 * Forwards a click to SearchBookView.onBookClick, the same call the read listener makes, but logs
 * no event.
 */
package com.norveza.platform.search.template.result;

import android.view.View;

class SearchBookToggleListener implements View.OnClickListener {
    final SearchBookTemplate.SearchBookView bookView;

    SearchBookToggleListener(SearchBookTemplate.SearchBookView bookView) {
        this.bookView = bookView;
    }

    @Override
    public void onClick(View v) {
        SearchBookTemplate.SearchBookView.onBookClick(bookView);
    }
}
