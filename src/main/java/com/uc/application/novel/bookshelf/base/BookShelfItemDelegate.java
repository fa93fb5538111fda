package com.uc.application.novel.bookshelf.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.platform.widgets.recycler.ItemViewHolder;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;

import org.jetbrains.annotations.NotNull;

/**
 * A bookshelf row whose data is any object (banners, operation titles, community posts, the login
 * tip). Subclasses build an {@link ItemViewHolder} with the shelf's dispatcher and bind it; the
 * lifecycle and scroll hooks are the empty defaults of {@link BaseBookshelfItem}.
 */
public abstract class BookShelfItemDelegate extends BaseBookshelfItem<Object> {

    protected abstract void bindItem(@NonNull @NotNull ItemViewHolder holder, int position, Object item,
                                     boolean hasPayload);

    protected abstract ItemViewHolder createViewHolder2(@NonNull @NotNull BookShelfDispatcher dispatcher,
                                                        @NonNull @NotNull ViewGroup parent, int viewType);

    @Override
    protected void onBindItem(@NotNull @NonNull SimpleViewHolder holder, int position, Object item,
                              boolean needUpdate) {
        bindItem((ItemViewHolder) holder, position, item, needUpdate);
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(@NonNull LifecycleDispatcher lifecycleDispatcher,
                                                      @NonNull ViewGroup parent, int viewType) {
        return createViewHolder2(BookShelfDispatcher.of(lifecycleDispatcher), parent, viewType);
    }
}
