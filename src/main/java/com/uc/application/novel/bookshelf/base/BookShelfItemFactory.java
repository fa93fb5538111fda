/*
 * Creates bookshelf item binders and copies the factory's current dispatcher and edit mode into
 * each one. A later setter call affects only binders created after it, because create copies the
 * values at that moment.
 */
package com.uc.application.novel.bookshelf.base;

import androidx.annotation.NonNull;

import recycler.adapter.ItemBinder;

/**
 * 书架 item 工厂父类
 *
 */
public abstract class BookShelfItemFactory implements ItemBinder.ItemBinderFactory {

    protected abstract BookShelfItemBinder createBinder();

    private LifecycleDispatcher dispatcher;
    private boolean editMode;

    public void setDispatcher(LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @NonNull
    @Override
    public ItemBinder create() {
        final BookShelfItemBinder binder = createBinder();
        binder.dispatcher = dispatcher;
        binder.editMode = editMode;
        return binder;
    }
}
