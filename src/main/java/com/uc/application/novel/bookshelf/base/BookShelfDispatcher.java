package com.uc.application.novel.bookshelf.base;

import androidx.annotation.NonNull;

/**
 * The bookshelf's event dispatcher as the shelf item delegates receive it when they create their
 * view holders: it is the {@link LifecycleDispatcher}, which hands each event (such as a
 * NamedValue "deleteSyqPostItem") to the shelf's registered listeners.
 */
public class BookShelfDispatcher extends LifecycleDispatcher {

    /** The given dispatcher as a BookShelfDispatcher: itself, or one that forwards to it. */
    public static BookShelfDispatcher of(LifecycleDispatcher dispatcher) {
        if (dispatcher instanceof BookShelfDispatcher) {
            return (BookShelfDispatcher) dispatcher;
        }
        return new Forwarding(dispatcher);
    }

    private static final class Forwarding extends BookShelfDispatcher {
        private final LifecycleDispatcher target;

        Forwarding(LifecycleDispatcher target) {
            this.target = target;
        }

        @Override
        public void addListener(AccountExitAction listener) {
            target.addListener(listener);
        }

        @Override
        public void dispatchEvent(@NonNull BookShelfEvent e) {
            target.dispatchEvent(e);
        }

        @Override
        public Object queryFirst(@NonNull BookShelfEvent e) {
            return target.queryFirst(e);
        }
    }
}
