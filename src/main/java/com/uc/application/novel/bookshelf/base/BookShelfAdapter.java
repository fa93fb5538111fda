/*
 * A recycler adapter for the bookshelf that ties attached rows to the page lifecycle. The
 * constructor gives every BookShelfItemFactory the item dispatcher and an edit-mode flag, and
 * installs FooterLoadingFactory for the load-more footer. The edit-mode flag is true only when
 * this adapter is a ShelfDragAdapter. When a row attaches, the holder in its tag and the row view
 * itself are added to the LifecycleDispatcher2 and to skin listening, and each gets an immediate
 * onSkinUpdate. Detaching undoes both. Exposure tracking is handed to the base class's
 * exposureHelper.
 */
package com.uc.application.novel.bookshelf.base;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.bookshelf.edit.ShelfDragAdapter;

import org.jetbrains.annotations.NotNull;

import loadmoreview.PullToRefreshConfig;

import recycler.adapter.BaseRecyclerAdapter;
import recycler.adapter.ItemBinder;
import recycler.adapter.ItemLayoutProvider;

/**
 * 书架 adapter
 *
 */
public class BookShelfAdapter extends BaseRecyclerAdapter<Object> {

    protected LifecycleDispatcher2 lifecycleDispatcher;

    public BookShelfAdapter(@NonNull ItemLayoutProvider<Object> typeProvider,
                            @NonNull LifecycleDispatcher2 lifecycleDispatcher,
                            @NonNull LifecycleDispatcher itemLifecycleDispatcher) {
        super(typeProvider);
        this.lifecycleDispatcher = lifecycleDispatcher;
        // Factories must be set up here, before any binder is created, because
        // BookShelfItemFactory copies the dispatcher and edit mode into each binder when it
        // creates it.
        for (ItemBinder.ItemBinderFactory factory : creators.values()) {
            if (factory instanceof BookShelfItemFactory) {
                final BookShelfItemFactory factory2 = (BookShelfItemFactory) factory;
                factory2.setDispatcher(itemLifecycleDispatcher);
                // Edit mode comes from the runtime class, so a ShelfDragAdapter subclass turns it
                // on without any extra parameter.
                factory2.setEditMode(this instanceof ShelfDragAdapter);
            }
        }
        final PullToRefreshConfig config = new PullToRefreshConfig();
        config.setLoadingLayoutFactory(new FooterLoadingFactory());
        this.getLoadMoreAdapter().setLoadMoreView(config);
    }

    /** The page around the list scrolled: items that came into view without a list scroll are exposed. */
    public void onParentScrolled() {
        exposureHelper.exposeVisibleItems();
    }

    public void clearRecyclerState() {
        exposureHelper.reset();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull @NotNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (lifecycleDispatcher == null) {
            return;
        }
        // The tagged object is hooked up only when it is both a BookShelfItemBinder and a
        // BookShelfLifecycle.
        final Object itemHolder = holder.itemView.getTag(R.id.RecyclerItem_Holder_Tag);
        if (itemHolder instanceof BookShelfItemBinder) {
            if (itemHolder instanceof BookShelfLifecycle) {
                final BookShelfLifecycle lifecycle = (BookShelfLifecycle) itemHolder;
                lifecycleDispatcher.addChild(lifecycle);
                SkinHelper.registerSkinListener(holder.itemView.getContext(), lifecycle);
                // The immediate skin update makes a reused row match the current skin without
                // waiting for the next skin event.
                lifecycle.onSkinUpdate();
            }
        }
        // Handled apart from the tag, so when both the row view and its tagged holder are
        // lifecycles, each is registered on its own.
        if (holder.itemView instanceof BookShelfLifecycle) {
            final BookShelfLifecycle view = (BookShelfLifecycle) holder.itemView;
            lifecycleDispatcher.addChild(view);
            SkinHelper.registerSkinListener(holder.itemView.getContext(), view);
            view.onSkinUpdate();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull @NotNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (lifecycleDispatcher == null) {
            return;
        }
        final Object itemHolder = holder.itemView.getTag(R.id.RecyclerItem_Holder_Tag);
        if (itemHolder instanceof BookShelfItemBinder) {
            if (itemHolder instanceof BookShelfLifecycle) {
                final BookShelfLifecycle lifecycle = (BookShelfLifecycle) itemHolder;
                // Mirrors the attach step, so a detached row stops getting page lifecycle and skin
                // events. No callback is sent on removal.
                lifecycleDispatcher.removeChild(lifecycle);
                SkinHelper.unregisterSkinListener(holder.itemView.getContext(), lifecycle);
            }
        }
        if (holder.itemView instanceof BookShelfLifecycle) {
            final BookShelfLifecycle view = (BookShelfLifecycle) holder.itemView;
            lifecycleDispatcher.removeChild(view);
            SkinHelper.unregisterSkinListener(holder.itemView.getContext(), view);
        }
    }
}
