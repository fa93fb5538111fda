/*
 * Generic task type with a callback base: the final deliver stores the value, then passes it and
 * the cache flag to the subclass's onResult.
 */
package com.uc.application.novel.bookshelf.home.domain;

public abstract class LoadTask<T> {
    public static abstract class LoadCallback<T> {
        private T value;

        public final void deliver(T t, boolean fromCache) {
            value = t;
            onResult(t, fromCache);
        }

        protected abstract void onResult(T t, boolean fromCache);
    }
}
