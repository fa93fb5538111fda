/*
 * Expands an author card: the book list is given the full book set, the show-all control is
 * hidden, and the data object is marked expanded so the state stays with the data.
 */
package com.norveza.platform.search.template.result;

import android.view.View;

import com.norveza.platform.search.result.data.SearchAuthor;

class SearchAuthorExpandListener implements View.OnClickListener {
    final SearchAuthorTemplate.SearchAuthorView authorView;
    final SearchAuthor.SearchAuthorData data;

    SearchAuthorExpandListener(SearchAuthorTemplate.SearchAuthorView view, SearchAuthor.SearchAuthorData data) {
        this.authorView = view;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        authorView.bookList.setData(authorView.allBooks);
        authorView.showAllLayout.setVisibility(View.GONE);
        data.setExpanded(true);
    }
}
