package com.bravadex.android.templates.qk.ui;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.BookShelfHelper;

import novel.bookshelf.privacyspace.PrivateSpaceManager;

/**
 * Picks the shelf books the mini shelf shows: a book kept in the private space is left out.
 */
final class CropQuad implements BookShelfHelper.BookFilter {
    private final NativeMiniShelfTemplate.NativeMiniShelfView view;

    CropQuad(NativeMiniShelfTemplate.NativeMiniShelfView view) {
        this.view = view;
    }

    @Override
    public boolean highlightKeyword(Books book) {
        return !PrivateSpaceManager.INSTANCE.isBookInPrivateSpace(book.getBookId(), book.getLocalOriginalReadType());
    }
}
