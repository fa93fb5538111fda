package com.uc.application.novel.bookshelf.home.page;

import app.datalist.ItemListState;

class BookShelfNativePage$15$1 implements Runnable {
    final AiModelConfigManager callback;
    final ItemListState state;

    BookShelfNativePage$15$1(AiModelConfigManager callback, ItemListState state) {
        this.callback = callback;
        this.state = state;
    }

    @Override
    public void run() {
        // Hands the community state to runSyqFeedUpdate, which applies the list and the style.
        BookShelfNativePage.runSyqFeedUpdate(callback.page, state);
    }
}
