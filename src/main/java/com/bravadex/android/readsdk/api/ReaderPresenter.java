package com.bravadex.android.readsdk.api;

/**
 * The presenter that shows a book: it owns the reader.
 */
public interface ReaderPresenter {

    Reader getReader();
}
