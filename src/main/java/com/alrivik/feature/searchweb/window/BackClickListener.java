package com.alrivik.feature.searchweb.window;

/**
 * Runs when the pop layer of a reloading SearchContentContainer has moved back (reload()): the
 * reload is finished, that is the main page reloads and the background web view goes away.
 */
final class BackClickListener implements Runnable {
    private final SearchContentContainer container;

    BackClickListener(SearchContentContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        SearchContentContainer.finishReload(container, true);
    }
}
