/*
 * Bookshelf home presenter that forwards every tab switch to the owning DorriTiaPresenter's
 * exitDorriTia. The shelf view goes straight to the parent constructor.
 */
package com.alrivik.feature.readingcenter;

import app.exchange.BookshelfHomePresenter;
import app.exchange.BookshelfHomeView;

public class DorriTiaCallback extends BookshelfHomePresenter {

    final DorriTiaPresenter controller;

    DorriTiaCallback(DorriTiaPresenter controller, BookshelfHomeView shelfFeeds) {
        super( shelfFeeds);
        this.controller = controller;
    }

    @Override
    public void onTabSwitch() {
        controller.exitDorriTia();
    }

}
