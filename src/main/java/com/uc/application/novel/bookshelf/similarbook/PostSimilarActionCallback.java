/*
 * Relays PostSimilarPage actions. A reset finishes the owning window, passing true to
 * finishWindow. A refresh only logs a community event through the TrackerService obtained with
 * ServiceLocator.require.
 */
package com.uc.application.novel.bookshelf.similarbook;

import app.service.api.TrackerService;

import com.norveza.platform.community.quark.similar.PostSimilarPage;

import locator.ServiceLocator;

class PostSimilarActionCallback implements PostSimilarPage.ActionCallback {
    final NovelPostSimilarWindow window;

    PostSimilarActionCallback(NovelPostSimilarWindow win) {
        window = win;
    }

    @Override
    public void onReset() {
        window.finishWindow(true);
    }

    @Override
    public void onRefresh() {
        ServiceLocator.require(TrackerService.class).logEvent("community", null);
    }
}
