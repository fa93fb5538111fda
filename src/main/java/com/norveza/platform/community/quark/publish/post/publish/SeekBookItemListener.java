/*
 * Forwards similar-book item events to the seek-book post page. A click opens book selection with
 * the page's add-book action and then tells the page it opened. A removal deletes that book from
 * the page's book adapter.
 */
package com.norveza.platform.community.quark.publish.post.publish;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SimilarBookItemView;

class SeekBookItemListener implements SimilarBookItemView.SimilarBookItemListener {

    final PublishSeekBookPostPage page;

    @Override
    public void onItemClick() {
        PublishSeekBookPostPage page = this.page;
        page.showSelectBook(page.addBookAction);
        page.onSelectBookOpened();
    }

    @Override
    public void onItemRemove(Books books) {
        page.bookAdapter.removeBook(books);
    }

    SeekBookItemListener(PublishSeekBookPostPage page) {
        this.page = page;
    }
}
