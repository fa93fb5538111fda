/*
 * Forwards selected books to whatever SelectBookCallback the provider returns at each call,
 * looking the target up anew every time; when the provider returns null, the books are dropped
 * without error.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

import com.bravadex.android.templates.data.Books;

import java.util.List;

final class BookListChangeForwarder implements SelectBookView.SelectBookCallback {
    final SelectBookHelper.WeakReferenceProvider provider;

    BookListChangeForwarder(SelectBookHelper.WeakReferenceProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onBooksSelected(List<Books> books) {
        SelectBookView.SelectBookCallback callback = provider.get();
        if (callback != null) {
            callback.onBooksSelected(books);
        }
    }
}
