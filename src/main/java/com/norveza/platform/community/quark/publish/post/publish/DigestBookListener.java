/*
 * Forwards the digest book widget's callbacks to the owning digest post page. Tapping the book
 * name opens book selection with the page's add-book action. Author name edits and author taps go
 * to the page's own handlers.
 */
package com.norveza.platform.community.quark.publish.post.publish;

import com.norveza.platform.community.quark.publish.post.page.widgets.DigestBookView;

class DigestBookListener implements DigestBookView.DigestBookCallback {

    final PublishDigestPostPage page;


    @Override
    public void onBookNameClick() {
        PublishDigestPostPage page = this.page;
        page.showSelectBook(page.addBookAction);
    }

    @Override
    public void onAuthorNameChanged() {
        this.page.handleAuthorNameChanged();
    }

    @Override
    public void onAuthorClick() {
        this.page.handleAuthorClick();
    }

    DigestBookListener(PublishDigestPostPage page) {
        this.page = page;
    }
}
