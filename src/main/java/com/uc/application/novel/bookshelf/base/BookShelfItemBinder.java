/*
 * Base for bookshelf item binders that get a LifecycleDispatcher and an edit-mode flag from their
 * factory. The final onCreateViewHolder, onBindItem and onBindItemWithPayloads pass control to
 * abstract versions that also take the dispatcher or the edit flag. Subclasses therefore receive
 * both without reading the fields.
 */
package com.uc.application.novel.bookshelf.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import recycler.adapter.ItemBinder;

/**
 * 书架 item 中间层父类
 *
 */
public abstract class BookShelfItemBinder<T, VH extends RecyclerView.ViewHolder> extends ItemBinder<T, VH> {

    /**
     * 依赖注入
     */
    protected LifecycleDispatcher dispatcher;
    /**
     * Set by BookShelfItemFactory.create and passed unchanged to every bind call.
     */
    protected boolean editMode;

    /* -------------------------
     * 以下是子类方法重写原型，别删除了
     */

    @NonNull
    public abstract VH createViewHolder(@NonNull LifecycleDispatcher dispatcher,
                                        @NonNull ViewGroup parent, int viewType);

    public abstract void bindItem(@NonNull VH holder, int position, T item, boolean editMode);

    @Override
    public final void onBindItem(@NonNull VH holder, int position, T item) {
        bindItem(holder, position, item, editMode);
    }

    public abstract void bindItemWithPayloads(@NonNull VH holder, int position, T item,
                                              @NonNull List<Object> payloads, boolean editMode);

    @Override
    public final void onBindItemWithPayloads(@NonNull VH holder, int position, T item, @NonNull List<Object> payloads) {
        bindItemWithPayloads(holder, position, item, payloads, editMode);
    }


    public abstract void applyTheme(@NonNull View itemView, boolean editMode);

    // final method
    @NonNull
    @Override
    public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // dispatcher is null when the factory's setDispatcher was never called; BookShelfAdapter
        // calls it in its constructor.
        return createViewHolder(dispatcher, parent, viewType);
    }
}
