/*
 * Passes a block-insert request and its books on to the OnSelectBookBlockInsertCallBack the
 * provider returns at call time; the provider is asked again on every call, and a null answer
 * drops the request silently.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

import com.bravadex.android.templates.data.Books;

import java.util.List;

final class BookListSelectForwarder implements SelectBookView.OnSelectBookBlockInsertCallBack {
    final SelectBookHelper.WeakReferenceProvider provider;

    BookListSelectForwarder(SelectBookHelper.WeakReferenceProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onBlockInsert(List<Books> books) {
        SelectBookView.OnSelectBookBlockInsertCallBack callback = provider.get();
        if (callback != null) {
            callback.onBlockInsert(books);
        }
    }
}
