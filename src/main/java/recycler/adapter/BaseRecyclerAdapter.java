/*
 * Generic RecyclerView adapter. It keeps a list of items, asks an ItemLayoutProvider for each
 * position's view type and grid span, and builds and binds rows through ItemBinder instances made
 * by the provider's factories. Each created holder stores its binder as a view tag under
 * R.id.RecyclerItem_Holder_Tag, and the bind, attach/detach and exposure callbacks read it back
 * from there. A LoadMoreDelegate adds one trailing footer row of view type 268439552 while it can
 * load more, and it is checked on every bind. On attach, a BarrageAutoScroller starts watching the
 * list and reports exposure and visibility to the tagged binder or to the item view.
 */
package recycler.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.widgets.recycler.ScrollListener;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.norveza.platform.widgets.recycler.adapter.loadmore.LoadMoreDelegate;

import autoscroll.BarrageAutoScroller;
import exposure.ExposureListener;
import exposure.ItemCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公用适配器
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list; getItems returns it directly, so changes made through that reference
     * bypass every notify call.
     */
    protected List<T> items = new ArrayList<>();

    protected ItemLayoutProvider<T> typeResolver;

    /**
     * Taken once from the provider in the constructor and not refreshed later.
     */
    protected Map<Integer, ? extends ItemBinder.ItemBinderFactory> creators;

    protected RecyclerView recyclerView;

    private LoadMoreDelegate loadMoreAdapter;

    protected final BarrageAutoScroller exposureHelper = new BarrageAutoScroller();

    public BaseRecyclerAdapter(@NonNull ItemLayoutProvider<T> typeResolver) {
        this.typeResolver = typeResolver;
        this.creators = typeResolver.getCreators();
        loadMoreAdapter = new LoadMoreDelegate(this);
    }

    /**
     * Forces a full refresh only when the list size after a change equals size, for example an
     * empty list that receives one item (1 == 1), an empty list that receives a batch of n (n ==
     * n), or a list that becomes empty (0 == 0).
     */
    private void notifyEmptyChange(int size) {
        if (items.size() == size) {
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        if (0 <= position && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // The footer counts as one extra row only while loading more is possible.
        return items.size() + (loadMoreAdapter.canLoadMore() ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        // Any position past the real items is the load-more footer.
        if (position >= items.size()) {
            return 268439552;
        }
        if (typeResolver != null) {
            int resolveType = typeResolver.getItemType(position, items);
            // 返回类型不大于 0 时使用默认类型 0
            if (resolveType > 0) {
                return resolveType;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @NonNull
    public List<T> getItems() {
        return items;
    }

    public void addItem(int position, T item) {
        if (item == null) {
            return;
        }
        // Any position at or past the end appends. A negative position goes to List.add and throws
        // IndexOutOfBoundsException.
        if (position >= items.size()) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
            notifyEmptyChange(1);
        } else {
            items.add(position, item);
            notifyItemInserted(position);
            notifyEmptyChange(1);
        }
    }

    public void addItems(List<T> items) {
        if (items == null) {
            return;
        }
        int oldSize = this.items.size();
        this.items.addAll(items);
        // The range covers the batch size. An empty batch inserts nothing, and on an empty list it
        // still triggers a full refresh through notifyEmptyChange(0).
        notifyItemRangeInserted(oldSize, items.size());
        notifyEmptyChange(items.size());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only here, so a GridLayoutManager must already be set when
        // the adapter is attached.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    // The footer fills the whole row.
                    if (viewType == 268439552) {
                        return ((GridLayoutManager) layoutManager).getSpanCount();
                    }
                    if (typeResolver != null) {
                        return typeResolver.getSpanSize(viewType, ((GridLayoutManager) layoutManager).getSpanCount());
                    } else {
                        ((GridLayoutManager) layoutManager).getSpanCount();
                    }
                    // Without a provider every cell spans a single column.
                    return 1;
                }
            });
        }

        // Exposure tracking is attached on each attach, with VisibilityListener routing its events
        // to binders or views.
        exposureHelper.attach(this.recyclerView, new VisibilityListener());
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every bind reports its position to the delegate, including binds of ordinary rows, so it
        // can decide when to start the next load.
        loadMoreAdapter.checkLoadMore(position);
        if (holder.getItemViewType() == 268439552) {
            loadMoreAdapter.getLoadMoreView().bindView(holder, position, loadMoreAdapter.getLoadMoreStatus());
        } else {
            // Holders created by onCreateViewHolder carry their binder here; a holder without one
            // is left unbound.
            Object holderTag = holder.itemView.getTag(R.id.RecyclerItem_Holder_Tag);
            if (holderTag instanceof ItemBinder) {
                ItemBinder creator = (ItemBinder) holderTag;
                creator.onBindItem(holder, position, items.get(position));
            }
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        loadMoreAdapter.checkLoadMore(position);
        if (holder.getItemViewType() == 268439552) {
            // The footer ignores payloads and always rebinds in full.
            onBindViewHolder(holder, position);
        } else {
            // Empty payloads mean a full rebind, following RecyclerView's partial-bind contract.
            if (payloads.size() > 0) {
                Object holderTag = holder.itemView.getTag(R.id.RecyclerItem_Holder_Tag);
                if (holderTag instanceof ItemBinder) {
                    ItemBinder creator = (ItemBinder) holderTag;
                    creator.onBindItemWithPayloads(holder, position, items.get(position), payloads);
                }
            } else {
                onBindViewHolder(holder, position);
            }
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 268439552) {
            View loadMoreItemView = loadMoreAdapter.getLoadMoreView().createView(parent);
            SimpleViewHolder simpleViewHolder = new SimpleViewHolder(loadMoreItemView);
            loadMoreAdapter.bindRetryClick(simpleViewHolder);
            return simpleViewHolder;
        }

        if (creators != null) {
            ItemBinder.ItemBinderFactory binderFactory = creators.get(viewType);
            if (binderFactory != null) {
                // A new binder is created for every holder, so any state in a binder belongs to
                // that one holder.
                ItemBinder creator = (ItemBinder) binderFactory.create();
                RecyclerView.ViewHolder recyclerViewHolder = creator.onCreateViewHolder(parent, viewType);
                recyclerViewHolder.itemView.setTag(R.id.RecyclerItem_Holder_Tag, creator);
                return recyclerViewHolder;
            }
        }
        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Object holderTag = holder.itemView.getTag(R.id.RecyclerItem_Holder_Tag);
        // When both the tagged binder and the item view implement ScrollListener, the binder is
        // preferred and the view gets nothing.
        if (holderTag instanceof ItemBinder && holderTag instanceof ScrollListener) {
            Logger.d("BaseRecyclerAdapter", "onViewAppeared by creator", true);
            ((ScrollListener) holderTag).onScrollStarted();
        } else if (holder.itemView instanceof ScrollListener) {
            Logger.d("BaseRecyclerAdapter", "onViewAppeared by holder.itemView", true);
            ((ScrollListener) holder.itemView).onScrollStarted();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The same priority as on attach, with onScrollStopped in place of onScrollStarted.
        Object holderTag = holder.itemView.getTag(R.id.RecyclerItem_Holder_Tag);
        if (holderTag instanceof ItemBinder && holderTag instanceof ScrollListener) {
            Logger.d("BaseRecyclerAdapter", "onViewDisappeared by creator", true);
            ((ScrollListener) holderTag).onScrollStopped();
        } else if (holder.itemView instanceof ScrollListener) {
            Logger.d("BaseRecyclerAdapter", "onViewDisappeared by holder.itemView", true);
            ((ScrollListener) holder.itemView).onScrollStopped();
        }
    }

    /**
     * 设置 Item 是否支持曝光回调
     *
     * @param enabled true 表示开启，false 关闭
     */
    public void setExposureEnabled(boolean enabled) {
        exposureHelper.setEnabled(enabled);
    }

    public int getItemSize() {
        return items.size();
    }

    @NonNull
    public LoadMoreDelegate getLoadMoreAdapter() {
        return loadMoreAdapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void removeItemAt(int position) {
        if (0 <= position && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
            // Removing the last item triggers a full refresh.
            notifyEmptyChange(0);
            // Rebinds the rows that shifted up, so binders see their new positions; for example,
            // removing index 2 from 6 items rebinds positions 2 to 4 (5 - 2 = 3 rows).
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    public void removeItemObject(T item) {
        if (item != null) {
            // Removes the first equal element. An absent item gives indexOf -1, which
            // removeItemAt's range check rejects, so nothing happens.
            removeItemAt(items.indexOf(item));
        }
    }

    /**
     * Copies the entries into the adapter's own list, and null just clears it. Load more is
     * re-enabled before the full refresh.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        loadMoreAdapter.enableLoadMore();
        notifyDataSetChanged();
    }

    /**
     * Static, so it holds no adapter reference; it uses the same tag-first priority as the attach
     * and detach callbacks.
     */
    static class VisibilityListener implements ExposureListener {

        @Override
        public void onExposed(View view, boolean exposure, int position) {
            Object holderTag = view.getTag(R.id.RecyclerItem_Holder_Tag);
            // Exposure goes to the tagged binder when it implements ItemCallbacks, and otherwise
            // to the item view.
            if (holderTag instanceof ItemBinder && holderTag instanceof ItemCallbacks) {
                Logger.d("BaseRecyclerAdapter", "expose item by creator, visible= " + exposure + ", position= " + position, true);
                ((ItemCallbacks) holderTag).onItemExposed(exposure, position);
            } else if (view instanceof ItemCallbacks) {
                Logger.d("BaseRecyclerAdapter", "expose item by view, visible= " + exposure + ", position= " + position, true);
                ((ItemCallbacks) view).onItemExposed(exposure, position);
            }
        }

        @Override
        public void onVisibilityChanged(View view, boolean visible, int position) {
            Object holderTag = view.getTag(R.id.RecyclerItem_Holder_Tag);
            // Visibility changes go to onScrolled with the same binder-first priority.
            if (holderTag instanceof ItemBinder && holderTag instanceof ScrollListener) {
                Logger.d("BaseRecyclerAdapter", "onVisibleChanged by creator, visible= " + visible + ", position= " + position, true);
                ((ScrollListener) holderTag).onScrolled(visible, position);
            } else if (view instanceof ScrollListener) {
                Logger.d("BaseRecyclerAdapter", "onVisibleChanged by view, visible= " + visible + ", position= " + position, true);
                ((ScrollListener) view).onScrolled(visible, position);
            }
        }
    }
}
