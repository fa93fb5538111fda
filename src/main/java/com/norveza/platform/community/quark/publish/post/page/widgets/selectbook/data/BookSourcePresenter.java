package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.utils.BookShelfHelper;

import java.util.ArrayList;

/**
 * A picker page listing the user's own books: the bookshelf ("getBooksOnShelf") or the reading
 * history ("getBooksHistory"), read through the novel bridge.
 */
public class BookSourcePresenter extends BookListPresenter {
    private final String sourceAction;

    public BookSourcePresenter(@NonNull SelectBookManager selectManager, @NonNull String sourceAction) {
        super(selectManager);
        this.sourceAction = sourceAction;
    }

    @Override
    protected void load() {
        BookShelfHelper.queryBooks(sourceAction,
                books -> onLoaded(books != null ? books : new ArrayList<>(), false), null);
    }
}
