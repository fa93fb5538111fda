/*
 * Receives the outcome of an add-to-bookshelf request and, only on success, re-skins the holder
 * that sent it so its button shows the in-shelf state.
 */
package com.norveza.platform.reader.business.recommend.ui;

import bookshelf.ActionCallback;

public final class AddShelfCallback implements ActionCallback {
    public final BookAdapter.BookViewHolder holder;

    public AddShelfCallback(BookAdapter.BookViewHolder bookViewHolder) {
        this.holder = bookViewHolder;
    }

    @Override
    public final void onResult(boolean success, String str) {
        // Refresh the button state once the book was added
        if (success) {
            holder.applySkin();
        }
    }
}
