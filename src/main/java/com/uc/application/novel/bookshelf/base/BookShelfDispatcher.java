package com.uc.application.novel.bookshelf.base;

/**
 * The bookshelf's event dispatcher as the shelf item delegates receive it when they create their
 * view holders: it is the {@link LifecycleDispatcher}, which hands each event (such as a
 * NamedValue "deleteSyqPostItem") to the shelf's registered listeners.
 */
public class BookShelfDispatcher extends LifecycleDispatcher {
}
