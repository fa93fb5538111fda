/*
 * Supplies the list widget with item creators for the book row: each call builds a new holder tied
 * to the owning TopicTitleBookView, so holders can read that view's current topic.
 */
package com.norveza.platform.community.quark.topic.widget;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.widgets.ListWidget;

class BookItemViewCreator implements ListWidget.ItemCreatorFactory<Books> {
    final TopicTitleBookView owner;

    BookItemViewCreator(TopicTitleBookView view) {
        owner = view;
    }

    @Override
    public ListWidget.ItemCreator<Books> createItemCreator() {
        return owner.new BookItemHolder();
    }
}
