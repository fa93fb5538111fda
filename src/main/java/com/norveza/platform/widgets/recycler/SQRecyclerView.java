/*
 * A list view that can show fixed header and footer views, set itself up as a grid or staggered
 * grid with item spacing, and draw edge shadows that react to scrolling. Added headers and footers
 * are wrapped in full-width frames and kept in lists. Whenever either list is non-empty,
 * setAdapter hands both lists to a HeaderFooterAdapter, so adding a view after an adapter is set
 * triggers a rewrap. setColumnSize builds the grid manager on its first call from the stored
 * layout mode, and later calls only change the span count. setLayoutManager keeps the wrapper's
 * span lookup in step. A scroll listener sets the shadows' alpha, and draw paints the shadows over
 * the children.
 */
package com.norveza.platform.widgets.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

public class SQRecyclerView extends RecyclerView {

    /**
     * These lists hold the full-width wrapper frames, not the views callers pass in; the same list
     * objects are shared with the header/footer adapter.
     */
    private ArrayList<View> footerViews = new ArrayList<>();
    private ArrayList<View> headerViews = new ArrayList<>();
    /**
     * Created by the first setColumnSize call, and null until then even if another manager was
     * set.
     */
    private LayoutManager gridLayoutManager;

    private int columnSize = 1;
    /**
     * In setColumnSize, 0 builds a grid and 1 builds a vertical staggered grid; any other value
     * builds nothing.
     */
    private int layoutMode = 0;
    /**
     * Kept here so that an adapter wrapped later starts with the same setting.
     */
    private boolean headerEnabled = true;
    private Drawable startShadowDrawable;
    private Drawable endShadowDrawable;
    /**
     * The shadow thickness in pixels, and also the scroll distance over which the start shadow
     * fades in. A value of 0 turns off the alpha updates.
     */
    private int shadowSize;
    RenderCompleteCallback renderCompleteCallback;
    private SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration();

    /**
     * Running sums of the scroll deltas, which give how far the list has moved from its start.
     */
    private int scrollOffsetY = 0;
    private int scrollOffsetX = 0;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollOffsetY += dy;
            scrollOffsetX += dx;
            boolean vertical = isVertical();
            if (startShadowDrawable != null && shadowSize != 0) {
                // The start shadow fades in over the first shadowSize pixels scrolled, clamped to
                // 0..1. With shadowSize 20 and 10 px scrolled, the alpha is 127.
                float percent = Math.min(Math.max(0, (float) (vertical ? scrollOffsetY : scrollOffsetX) / shadowSize), 1);
                startShadowDrawable.setAlpha((int) (255 * percent));
            }
            if (endShadowDrawable != null && shadowSize != 0) {
                // The end shadow shows while the list can still scroll toward its end.
                boolean endShadow = vertical ? canScrollVertically(1) : canScrollHorizontally(1);
                float percent = endShadow ? 1 : 0f;
                endShadowDrawable.setAlpha((int) (255 * percent));
            }
        }
    };

    public SQRecyclerView(Context context) {
        super(context);
        init();
    }

    public SQRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SQRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public static void scrollToTop(SQRecyclerView rv) {
        rv.scrollToPosition(0);
    }

    FreeSmoothScroller scrollIndicator;

    private void init() {
        // Every constructor runs this, so the spacing decoration and the scroll listener are
        // installed once per instance.
        scrollIndicator = new FreeSmoothScroller(getContext());
        addItemDecoration(spacingItemDecoration);
        addOnScrollListener(scrollListener);
    }

    private boolean isVertical() {
        LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager, so grids are covered here. Any other
        // manager, or none, counts as horizontal.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager)getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager)getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL;
        }
        return false;
    }

    public void addFooterView(View footer) {
        // The view is wrapped so its width follows the list. removeFooterView relies on finding
        // this wrapper as the footer's parent.
        ViewGroup fixedLayout = new FullWidthFixedViewLayout(getContext());
        fixedLayout.addView(footer);
        footerViews.add(fixedLayout);
        if (getAdapter() != null) {
            RecyclerView.Adapter adapter = getAdapter();
            // A plain adapter is rewrapped through setAdapter now that the footer list is
            // non-empty. Notifying the plain adapter then reaches the wrapper through its
            // observer.
            if (!(adapter instanceof HeaderFooterAdapter<?>)) {
                setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void addHeaderView(View header) {
        ViewGroup fixedLayout = new FullWidthFixedViewLayout(getContext());
        fixedLayout.addView(header);
        headerViews.add(fixedLayout);
        if (getAdapter() != null) {
            RecyclerView.Adapter adapter = getAdapter();
            // Same rewrap as in addFooterView, now that the header list is non-empty.
            if (!(adapter instanceof HeaderFooterAdapter<?>)) {
                setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Shadows are painted after super.draw so that they sit over the items.
        super.draw(canvas);
        boolean isVertical = isVertical();
        if (startShadowDrawable != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right;
            int bottom;
            // A vertical list gets a shadowSize-tall band across the top, inside the padding; a
            // horizontal one gets a shadowSize-wide band along the left.
            if (isVertical) {
                right = getWidth() - getPaddingRight();
                bottom = top + shadowSize;
            } else {
                right = left + shadowSize;
                bottom = getHeight() - getPaddingBottom();
            }
            startShadowDrawable.setBounds(left, top, right, bottom);
            startShadowDrawable.draw(canvas);
        }
        if (endShadowDrawable != null) {
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            int left;
            int top;
            // The end shadow is the matching band at the bottom of a vertical list or at the right
            // of a horizontal one.
            if (isVertical) {
                left = getPaddingLeft();
                top = bottom - shadowSize;
            } else {
                left = right - shadowSize;
                top = getPaddingTop();
            }
            endShadowDrawable.setBounds(left, top, right, bottom);
            endShadowDrawable.draw(canvas);
        }
    }

    public void removeFooterView(View footer) {
        if (footer == null) {
            return;
        }
        // Footers are stored as their wrapper frames, so the wrapper is looked up as the footer's
        // parent. A footer whose parent is not in the list leaves the list unchanged.
        ViewParent parent = footer.getParent();
        if (parent instanceof ViewGroup) {
            footerViews.remove(parent);
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    public void setShadowDrawables(Drawable start, Drawable end) {
        this.startShadowDrawable = start;
        this.endShadowDrawable = end;
    }

    public int getFirstCompletelyVisibleItemPosition() {
        int position = 0;
        RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager)manager).findFirstCompletelyVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            // For a staggered grid, only the first span's answer is used, and managers of other
            // kinds give 0. The positions include headers.
            position = ((StaggeredGridLayoutManager)manager).findFirstCompletelyVisibleItemPositions(null)[0];
        }
        return position;
    }

    public int getFirstVisiblePosition() {
        int position = 0;
        RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager)manager).findFirstVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            position = ((StaggeredGridLayoutManager)manager).findFirstVisibleItemPositions(null)[0];
        }
        return position;
    }

    /**
     * Counts footers whatever their enabled state. By contrast, getHeaderSize gives 0 while
     * headers are disabled, and getHeaderViewsCount counts all headers.
     */
    public int getFooterSize() {
        return footerViews.size();
    }

    public int getHeaderSize() {
        return headerEnabled ? headerViews.size() : 0;
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getLastCompletelyVisibleItemPosition() {
        int position = 0;
        RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager)manager).findLastCompletelyVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            position = ((StaggeredGridLayoutManager)manager).findLastCompletelyVisibleItemPositions(null)[0];
        }
        return position;
    }

    public int getLastVisiblePosition() {
        int position = 0;
        RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager)manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            position = ((StaggeredGridLayoutManager)manager).findLastVisibleItemPositions(null)[0];
        }
        return position;
    }

    @NonNull
    public SpacingItemDecoration getSpacingItemDecoration() {
        return spacingItemDecoration;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // With no header or footer views, the adapter is set without wrapping.
        if (headerViews.size() <= 0 && footerViews.size() <= 0) {
            super.setAdapter(adapter);
            return;
        }
        // If a HeaderFooterAdapter is passed here, it is unwrapped first, so the new wrapper's
        // lists apply. The span lookup is attached before super.setAdapter so that the first
        // layout already gives fixed views a full row.
        HeaderFooterAdapter<?> wrappedAdapter = new HeaderFooterAdapter<>(adapter, headerViews, footerViews);
        wrappedAdapter.setHeaderEnabled(headerEnabled);
        wrappedAdapter.attachLayoutManager(getLayoutManager());
        super.setAdapter(wrappedAdapter);
    }

    /**
     * 设置列表的列数
     * @param size 列数
     */
    public void setColumnSize(int size) {
        this.columnSize = size;
        // Only the first call picks a manager, using layoutMode at that moment; later calls just
        // change the span count, so setLayoutMode must come first.
        if (gridLayoutManager == null) {
            if (layoutMode == 0) {
                gridLayoutManager = new ScrollableGridLayoutManager(this, getContext(), this.columnSize);
            } else if (layoutMode == 1){
                gridLayoutManager = new ScrollableStaggeredGridLayoutManager(this, size, StaggeredGridLayoutManager.VERTICAL);
            }
            setLayoutManager(gridLayoutManager);
            if (getAdapter() instanceof HeaderFooterAdapter<?>) {
                ((HeaderFooterAdapter<?>) getAdapter()).attachLayoutManager(gridLayoutManager);
            }
        } else if (gridLayoutManager instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) this.gridLayoutManager;
            // The wrapper's span lookup reads the span count on each getSpanSize call, so a change
            // here reaches fixed views too.
            layoutManager.setSpanCount(size);
        } else if (gridLayoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) this.gridLayoutManager;
            layoutManager.setSpanCount(size);
        }
    }

    public void setHeaderEnable(boolean headerEnable) {
        this.headerEnabled = headerEnable;
        // Stores the flag for later wrapping and applies it now to an existing wrapper, which
        // refreshes the whole list.
        if (getAdapter() instanceof HeaderFooterAdapter<?>) {
            ((HeaderFooterAdapter<?>) getAdapter()).setHeaderEnabled(headerEnable);
        }
    }

    /**
     * 设置item之间的水平间距
     * @param spacing  item之间的水平间距
     */
    public void setHorizontalSpacing(int spacing) {
        spacingItemDecoration.setItemSpacing(spacing);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        // Each new grid manager gets the wrapper's span lookup, and the manager's own lookup is
        // kept as the delegate.
        if (getAdapter() instanceof HeaderFooterAdapter<?>) {
            ((HeaderFooterAdapter<?>) getAdapter()).attachLayoutManager(layout);
        }
    }

    /**
     * 设置列表的布局类型，在 {@link #setColumnSize(int)} 中使用
     * @param mode 布局类型 0：网格布局 1：纵向瀑布流布局
     */
    @Override
    public void setLayoutMode(int mode) {
        // Only stored here; it is read when setColumnSize creates the manager.
        this.layoutMode = mode;
    }

    public void setRecycleViewRenderCompleteCallback(RenderCompleteCallback callback) {
        renderCompleteCallback = callback;
    }

    public void setShadowDrawableSize(int size) {
        this.shadowSize = size;
    }

    public void setSpacingItemDecoration(@NonNull SpacingItemDecoration itemDecoration) {
        // The old decoration is removed first so that spacing is never applied twice.
        removeItemDecoration(spacingItemDecoration);
        spacingItemDecoration = itemDecoration;
        addItemDecoration(spacingItemDecoration);
    }

    /**
     * 设置item之间的垂直间距
     * @param spacing  item之间的垂直间距
     */
    public void setVerticalSpacing(int spacing) {
        spacingItemDecoration.setRowSpacing(spacing);
    }

    public interface RenderCompleteCallback {
    }

    public class FullWidthFixedViewLayout extends FrameLayout {
        public FullWidthFixedViewLayout(Context context) { super(context); }

        @Override protected void onMeasure(int widthSpec, int heightSpec) {
            // width follows the list's content width
            int targetWidth = SQRecyclerView.this.getMeasuredWidth() - SQRecyclerView.this.getPaddingLeft()
                    - SQRecyclerView.this.getPaddingRight();
            // The frame's width is forced to the list's measured width minus its horizontal
            // padding, keeping the mode the parent asked for. For example, a 1080 px list with 24
            // px padding on each side gives 1032.
            widthSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.getMode(widthSpec));
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
