/*
 * Shows circles as a one-column pull-to-refresh list: a CircleAdapter over a list of
 * CircleListItem asks each item for its view type and builds the holder with the ViewHolderFactory
 * mapped to that type, where type 0 yields a 62dp VerticalCircleItemView. Header and footer
 * loading layouts come from a TemplateDecorateView and are attached at most once each, and only
 * after a decorator is set; showEmptyState and hideEmptyState swap the footer for a 20dp empty
 * layout. The shared CircleItemConfig is read when a holder is created and the click listener when
 * one is bound. Callers may edit the list from getData, but must then call the matching notify
 * method.
 */
package com.norveza.platform.community.quark.circle.widgets.list.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.pulltorefresh.EmptyLoadingLayout;
import com.norveza.platform.widgets.pulltorefresh.PullToRefreshRecyclerView;
import com.norveza.platform.widgets.recycler.SQRecyclerView;
import template.TemplateDecorateView;
import listener.SafeClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerticalCircleListWidget extends com.norveza.platform.widgets.pulltorefresh.PullToRefreshRecyclerView {

    /**
     * Receives the item that was bound to the clicked row.
     */
    public static interface OnCircleItemClickListener {

        public void onItemClick(CircleListItem<?> item);
    }

    /**
     * A view type returned by any item must have an entry here before its holder is created;
     * initView re-puts type 0 but never clears other entries.
     */
    private final Map<Integer, ViewHolderFactory> viewFactories = new HashMap<>();

    private CircleAdapter adapter;

    private SQRecyclerView recyclerView;

    /**
     * Read once when a row is bound and again when it is clicked.
     */
    @Nullable
    public OnCircleItemClickListener itemClickListener;

    private TemplateDecorateView templateDecorator;

    private CircleItemConfig itemViewConfig;

    /**
     * This flag and the next let updateLoadingLayouts attach each layout once; clearing one forces
     * a new layout on the next call.
     */
    private boolean footerAttached;

    private boolean headerAttached;

    /**
     * Set by the first setData; every later setData reruns initView, which builds a new adapter
     * and re-attaches loading layouts.
     */
    private boolean dataLoaded;

    // When set, the footer uses a compact empty layout instead of the decorator's footer.
    private boolean showEmpty;

    public VerticalCircleListWidget(@NonNull Context context) {
        super(context);
        initView();
    }

    public VerticalCircleListWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VerticalCircleListWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from each constructor, when no decorator is set yet, so updateLoadingLayouts returns
     * at once; when rerun from setData it builds fresh layouts from the current decorator.
     */
    private void initView() {
        adapter = new CircleAdapter();
        recyclerView = (SQRecyclerView) getRefreshableView();
        recyclerView.setAdapter(adapter);
        recyclerView.setColumnSize(1);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The default type is registered directly; registerViewFactory rejects it.
        viewFactories.put(CircleListItem.DEFAULT_ITEM_TYPE, new DefaultViewHolderFactory());

        // Clearing both flags makes the following call replace any layouts already attached.
        footerAttached = false;
        headerAttached = false;
        updateLoadingLayouts();
    }

    /**
     * The footer is attached only when scroll loading is enabled and the header only when pull
     * refresh is enabled. Example: showEmptyState sets showEmpty and clears footerAttached, so
     * this call sets a CircleEmptyLoadingLayout.
     */
    private void updateLoadingLayouts() {
        if (templateDecorator == null) {
            return;
        }

        if (!footerAttached && isScrollLoadEnabled()) {
            footerAttached = true;
            if (showEmpty) {
                setFooterLoadingLayout(new CircleEmptyLoadingLayout(getContext()));
            } else {
                setFooterLoadingLayout(templateDecorator.createFooterLoadingLayout(getContext()));
            }
        }

        if (!headerAttached && isPullRefreshEnabled()) {
            headerAttached = true;
            setHeaderLoadingLayout(templateDecorator.createHeaderLoadingLayout(getContext()));
        }
    }

    /**
     * Each entry, null ones included, becomes an item of type 0 without params; a null list gives
     * a new empty list.
     */
    public static List<CircleListItem> wrapCircleInfos(List<CircleInfo> circleInfos) {
        List<CircleListItem> wrapped = new ArrayList<>();
        if (circleInfos == null) {
            return wrapped;
        }
        for (CircleInfo circleInfo : circleInfos) {
            wrapped.add(new CircleListItem(circleInfo));
        }
        return wrapped;
    }

    /**
     * Only indexes from 0 to size minus one are accepted, so with 3 items index 3 is ignored;
     * appendItems adds at the end.
     */
    public void insertItem(int index, CircleListItem item) {
        if (item == null) {
            return;
        }
        if (index >= 0 && index < adapter.items.size()) {
            adapter.items.add(index, item);
            adapter.notifyItemInserted(index);
        }
    }

    public void refreshItem(int index) {
        if (index >= 0 && index < adapter.items.size()) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Only notifies; the caller must already have added the item to the list from getData.
     */
    public void markItemInserted(int index) {
        if (index >= 0 && index < adapter.items.size()) {
            adapter.notifyItemInserted(index);
        }
    }

    /**
     * Only notifies; the item must already be taken out of the list from getData.
     */
    public void removeItem(int index) {
        if (index >= 0 && index <= adapter.items.size()) {
            adapter.notifyItemRemoved(index);
        }
    }

    /**
     * Type 0 is reserved for the built-in factory; registering a type again replaces its factory.
     */
    public void registerViewFactory(int type, @NonNull ViewHolderFactory viewFactory) {
        if (type == CircleListItem.DEFAULT_ITEM_TYPE) {
            throw new IllegalArgumentException("type can't be DEFAULT_ITEM_TYPE: " + CircleListItem.DEFAULT_ITEM_TYPE);
        }
        viewFactories.put(type, viewFactory);
    }

    /**
     * Does nothing unless the layout manager is a LinearLayoutManager.
     */
    public void scrollToPosition(int position, int offset) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * Returns the adapter's own list, so edits show up in the list only after a notify call.
     */
    public List<CircleListItem> getData() {
        return adapter.items;
    }

    /**
     * Reads the first attached child's adapter position and its top in pixels, which is negative
     * when it is partly scrolled off; (0, 0) when there is no child. Example: position 5 with top
     * -30 gives (5, -30), and scrollToPosition(5, -30) restores it.
     */
    @NonNull
    public Pair<Integer, Integer> getPositionAndOffset() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int offset = 0;
        int position = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            View topView = layoutManager.getChildAt(0);
            if (topView != null) {
                offset = topView.getTop();
                position = layoutManager.getPosition(topView);
            }
        }
        return new Pair<>(position, offset);
    }

    /**
     * Reaches only holders created after this call, because it is read in onCreateViewHolder.
     */
    public void setCircleItemViewCustomParams(CircleItemConfig config) {
        itemViewConfig = config;
    }

    /**
     * The given list itself becomes the adapter's list, so later edits by the caller change what
     * is shown; null is replaced by a new empty list.
     */
    public void setData(List<CircleListItem> datas) {
        if (dataLoaded) {
            initView();
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }
        adapter.items = datas;
        adapter.notifyDataSetChanged();
        dataLoaded = true;
    }

    /**
     * Rows already bound keep their current click handling until rebound.
     */
    public void setOnCircleListItemClickListener(OnCircleItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    /**
     * Attaches only layouts not yet attached, so a second decorator does not replace them until a
     * flag is cleared.
     */
    public void setTemplateDecorateView(TemplateDecorateView decorateView) {
        templateDecorator = decorateView;
        updateLoadingLayouts();
    }

    /**
     * Example: with 4 items, appending 3 infos notifies the range starting at 4 with count 3.
     */
    public void appendCircleInfos(List<CircleInfo> circleInfos) {
        if (circleInfos == null || circleInfos.isEmpty()) {
            return;
        }
        List<CircleListItem> wrapped = wrapCircleInfos(circleInfos);
        int start = adapter.items.size();
        adapter.items.addAll(wrapped);
        adapter.notifyItemRangeInserted(start, wrapped.size());
    }

    public void appendItems(List<CircleListItem> circleItems) {
        if (circleItems == null || circleItems.isEmpty()) {
            return;
        }
        int start = adapter.items.size();
        adapter.items.addAll(circleItems);
        adapter.notifyItemRangeInserted(start, circleItems.size());
    }

    /**
     * The early return keeps the current footer when the state is unchanged; only the footer is
     * rebuilt, never the header.
     */
    public void hideEmptyState() {
        if (!showEmpty) {
            return;
        }
        showEmpty = false;
        footerAttached = false;
        updateLoadingLayouts();
    }

    public void showEmptyState() {
        if (showEmpty) {
            return;
        }
        showEmpty = true;
        footerAttached = false;
        updateLoadingLayouts();
    }

    /**
     * Returns the first index whose item has this type, skipping null items, or -1 when none
     * matches.
     */
    public int indexOfViewType(int viewType) {
        List<CircleListItem> items = getData();
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            CircleListItem item = items.get(i);
            if (item != null && item.getViewType() == viewType) {
                return i;
            }
        }
        return -1;
    }

    private class CircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        public List<CircleListItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Out-of-range positions and null items both fall back to type 0.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < 0 || position >= items.size()) {
                return CircleListItem.DEFAULT_ITEM_TYPE;
            }
            CircleListItem item = items.get(position);
            if (item == null) {
                return CircleListItem.DEFAULT_ITEM_TYPE;
            }
            return item.getViewType();
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolderFactory viewFactory = viewFactories.get(viewType);
            return viewFactory.createViewHolder(parent, itemViewConfig);
        }

        @Override
        @SuppressWarnings("rawtypes")
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            // Only CircleViewHolder instances are told to release their views.
            if (holder instanceof VerticalCircleListWidget.CircleViewHolder) {
                ((VerticalCircleListWidget.CircleViewHolder) holder).recycle();
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders of any other class are neither bound nor given a click handler.
            if (holder instanceof VerticalCircleListWidget.CircleViewHolder) {
                CircleListItem item = items.get(position);
                ((VerticalCircleListWidget.CircleViewHolder) holder).bind(item, position);
                // The closure keeps the item bound now and rereads the field on click, so clearing
                // the listener later stops calls.
                if (itemClickListener != null) {
                    holder.itemView.setOnClickListener(new SafeClickListener() {
                        @Override
                        protected void onSafeClick(View v) {
                            OnCircleItemClickListener l = itemClickListener;
                            if (l != null) {
                                l.onItemClick(item);
                            }
                        }
                    });
                } else {
                    // Clears a handler left on a reused view from an earlier bind.
                    holder.itemView.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Subclasses fill the view in bind for each item and release it in recycle when RecyclerView
     * recycles the holder.
     */
    public static abstract class CircleViewHolder<T> extends RecyclerView.ViewHolder {

        public CircleViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bind(
                @NonNull CircleListItem<T> item,
                int pos
        );

        protected abstract void recycle();
    }

    private static class CircleInfoViewHolder extends CircleViewHolder<CircleInfo> {

        @NonNull
        public final VerticalCircleItemView circleItemView;

        /**
         * The config is applied once here, not on each bind, so a holder keeps the settings it was
         * created with.
         */
        CircleInfoViewHolder(@NonNull VerticalCircleItemView itemView, @Nullable CircleItemConfig viewConfig) {
            super(itemView);
            circleItemView = itemView;
            if (viewConfig != null) {
                itemView.bindConfig(itemView.getContext(), viewConfig);
            }
        }

        @Override
        protected void bind(@NonNull CircleListItem<CircleInfo> item, int pos) {
            CircleInfo circleInfo = item.data;
            TrackParams trackParams = item.params;
            // Params may be null and are passed on as they are.
            circleItemView.bindCircle(circleInfo, trackParams);
        }

        @Override
        protected void recycle() {
            circleItemView.unbind();
        }
    }

    /**
     * The config passed in is null when none was set on the widget.
     */
    public static interface ViewHolderFactory {

        public CircleViewHolder createViewHolder(
                @NonNull ViewGroup parent,
                @Nullable CircleItemConfig viewConfig
        );
    }

    private static class DefaultViewHolderFactory implements ViewHolderFactory {

        @Override
        public CircleViewHolder createViewHolder(
                @NonNull ViewGroup parent,
                @Nullable CircleItemConfig itemViewConfig
        ) {
            // Full parent width and a fixed 62dp height.
            VerticalCircleItemView itemView = new VerticalCircleItemView(parent.getContext());
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(parent.getContext(), 62.0F)
            ));
            return new CircleInfoViewHolder(itemView, itemViewConfig);
        }
    }

    public static class CircleListItem<Type> {
        public Type data;

        /**
         * Fixed at construction; defaults to 0, the type handled by the built-in factory.
         */
        private int viewType = DEFAULT_ITEM_TYPE;

        public static final int DEFAULT_ITEM_TYPE = 0;

        @Nullable
        private TrackParams params;

        public CircleListItem(Type data) {
            this.data = data;
        }

        public CircleListItem(Type data, int viewType) {
            this.data = data;
            this.viewType = viewType;
        }

        public int getViewType() {
            return viewType;
        }

        public void setParams(@Nullable TrackParams params) {
            this.params = params;
        }
    }

    /**
     * A title plus string extras; a null value removes its key instead of storing null.
     */
    public static class TrackParams {

        private String title;

        private final Map<String, String> extras = new HashMap<>();

        public String getTitle() {
            return title;
        }

        /**
         * Returns the live map, so changes made through it are kept.
         */
        public Map<String, String> getExtras() {
            return extras;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCircleCategory(@Nullable String category) {
            if (category == null) {
                extras.remove("circle_category");
            } else {
                extras.put("circle_category", category);
            }
        }

        public void setPageName(@Nullable String pageName) {
            if (pageName == null) {
                extras.remove("page_name");
            } else {
                extras.put("page_name", pageName);
            }
        }
    }

    /**
     * An empty footer whose content view is 20dp tall.
     */
    private static class CircleEmptyLoadingLayout extends EmptyLoadingLayout {

        public CircleEmptyLoadingLayout(Context context) {
            super(context);
        }

        public CircleEmptyLoadingLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CircleEmptyLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected View createLoadingView(Context context, ViewGroup parent, AttributeSet attrs) {
            View contentView = super.createLoadingView(context, parent, attrs);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // When the content view has no layout params its height is left as created.
            if (layoutParams != null) {
                layoutParams.height = DensityUtils.dpToPx(context, 20.0F);
            }
            return contentView;
        }
    }
}
