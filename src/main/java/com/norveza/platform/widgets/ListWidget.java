/*
 * A RecyclerView that shows a list of DATA through its own ItemAdapter. Each row's view, binding
 * and click handling come from an ItemCreator, and a caller-supplied ItemCreatorFactory makes one
 * creator per view holder. Touch handling decides when a parent may take a drag: edge checking
 * hands the gesture over once the list cannot scroll further in the finger's direction, forced
 * horizontal scrolling keeps horizontal drags for the list, and disabling scrolling declines all
 * touches. Optional left and right gradient shadows are drawn over the items and toggled by scroll
 * position. While attached the view listens for skin changes, rebuilding shadows and notifying
 * rows with a theme payload.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.recycler.BaseDataAdapter;
import com.norveza.platform.widgets.recycler.ScrollListener;
import com.norveza.platform.widgets.recycler.SpacingItemDecoration;

import exposure.ItemCallbacks;
import color.ShadowColor;
import b60.SkinAware;

import java.util.List;

/**
 * Implements SkinAware so SkinHelper can call onThemeChanged while the view is registered between
 * attach and detach.
 */
public class ListWidget<DATA> extends RecyclerView implements SkinAware {
    /**
     * Created in initView and installed as this view's adapter; every data, creator, count and
     * exposure setter below delegates to it.
     */
    protected ItemAdapter<DATA> adapter;
    //避免和滑动控件冲突
    private int downX;
    /**
     * Pointer position at the last ACTION_DOWN seen by dispatchTouchEvent; each MOVE delta is
     * measured from this point, not from the previous move.
     */
    private int downY;
    /**
     * A separate down position recorded by onInterceptTouchEvent, used only while
     * forceHorizontalScroll is on.
     */
    private int interceptDownX;
    private int interceptDownY;
    /**
     * Direction of the current drag as of the last move: left means the finger moved left (deltaX
     * < 0) on a mostly horizontal drag.
     */
    private boolean scrollingLeft;
    private boolean scrollingRight;
    /**
     * When true, dispatchTouchEvent lets the parent intercept once the list has reached the edge
     * the drag pushes toward.
     */
    protected boolean edgeCheckEnabled;
    // 强制水平可滑动（即使是短内容）
    protected boolean forceHorizontalScroll = false;
    /**
     * When false, onTouchEvent and onInterceptTouchEvent both return false before any other
     * handling.
     */
    private boolean scrollEnabled = true;

    public ListWidget(@NonNull Context context) {
        super(context);
        initView();
    }

    public ListWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    //=====================shadowsDraw start=========================//
    //是否开启阴影
    private boolean shadowsEnabled = false;
    //阴影顶部外边距
    private float shadeTopMarginDip = 0f;
    //阴影底部外边距
    private float shadeBottomMarginDip = 0f;
    //阴影宽度
    private float shadowsWidthDip = 25;

    /**
     * Built by updateShadowDrawables and null until shadows are first enabled; every use of them
     * sits behind a shadowsEnabled check.
     */
    private Drawable leftShadow = null;
    private Drawable rightShadow = null;
    private ShadowColor shadowColor;

    /**
     * Set only by the scroll listener added in setShadowsEnable and read by dispatchDraw.
     */
    private boolean showLeftShadow = false;
    private boolean showRightShadow = false;


    //获取阴影颜色
    private void updateShadowDrawables() {
        // Rebuilds both gradients from the skin color resolved for shadowColor, then sets their
        // bounds; it does nothing while shadows are disabled. It runs on enable, color change,
        // attach and theme change.
        if (shadowsEnabled) {
            int startColor = SkinHelper.getSkinColor(getContext(), shadowColor, R.color.CO9);
            //阴影颜色渐变，结束位置为透明色
            int[] colors = new int[]{
                    startColor, Color.TRANSPARENT
            };
            // The left gradient starts solid at the left edge and fades toward the list; the right
            // one mirrors it, starting solid at the right edge.
            leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
            updateShadowBounds();
        }
    }

    /**
     * Places each shadow as a strip shadowsWidthDip wide against its edge, inset vertically by the
     * two margins. Example: width 1080 px, strip 50 px, height 300 px, margins 0 → left strip
     * 0..50, right strip 1030..1080, both spanning 0..300.
     */
    private void updateShadowBounds() {
        int shadowWidth = DensityUtils.dip2px(getContext(), shadowsWidthDip);
        int topMargin = DensityUtils.dip2px(getContext(), shadeTopMarginDip);
        int bottomMargin = DensityUtils.dip2px(getContext(), shadeBottomMarginDip);
        int width = getWidth();
        int height = getHeight();
        leftShadow.setBounds(0, topMargin, shadowWidth, height - bottomMargin);
        rightShadow.setBounds(width - shadowWidth, topMargin, width, height - bottomMargin);
    }


    //启用强制滑动
    public void enableForceScroll() {
        this.forceHorizontalScroll = true;
    }

    //设置强制水平滚动开关
    public void setForceHorizontalScroll(boolean forceHorizontalScroll) {
        this.forceHorizontalScroll = forceHorizontalScroll;
    }

    //重写canScrollHorizontally方法，强制返回true
    @Override
    public boolean canScrollHorizontally(int direction) {
        // With forcing on, any caller asking whether the list can scroll horizontally gets true in
        // both directions, even when the content fits; the edge check in dispatchTouchEvent calls
        // super to get the real answer.
        if (this.forceHorizontalScroll) {
            return true;
        }
        return super.canScrollHorizontally(direction);
    }

    //初始化view
    protected void initView() {
        // Turns off the overscroll effect and nested scrolling; the touch methods below manage
        // parent interception directly instead.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(false);
        // The listener receives the holder: onItemClick runs only for a non-null item in an
        // ItemViewHolder that has a creator, and the lambda returns true in every case.
        adapter = new ItemAdapter<>(getContext());
        adapter.setItemClickListener((view, position) -> {
            DATA data = adapter.getItem(position);
            if (data != null && view instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) view;
                if (itemViewHolder.itemCreator != null) {
                    itemViewHolder.itemCreator.onItemClick(view.itemView, data, position);
                }
            }
            return true;
        });
        this.setAdapter(adapter);
        // Field initializers have already run, so this passes false: no drawables are built and no
        // scroll listener is added.
        this.setShadowsEnable(shadowsEnabled);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the shadows sit on top of the items.
        super.dispatchDraw(canvas);
        if (shadowsEnabled) {
            canvas.save();
            if (showLeftShadow) {
                leftShadow.draw(canvas);
            }
            if (showRightShadow) {
                rightShadow.draw(canvas);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so only plain DOWN and MOVE are tracked; every other
        // action passes straight through.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                scrollingLeft = false;
                scrollingRight = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) ev.getX();
                int currentY = (int) ev.getY();
                int deltaX = currentX - downX;
                int deltaY = currentY - downY;
                // Ties count as horizontal. Example: the finger moves 40 px left and 10 px down →
                // deltaX -40, deltaY 10 → scrollingLeft true, scrollingRight false.
                boolean isHorizontal = Math.abs(deltaX) >= Math.abs(deltaY);
                scrollingLeft = isHorizontal && deltaX < 0;
                scrollingRight = isHorizontal && deltaX > 0;
                // Uses super.canScrollHorizontally so forceHorizontalScroll cannot hide a real
                // edge. A finger moving left pushes content toward its end (direction 1) and one
                // moving right pushes it toward its start (-1); once that way is exhausted the
                // parent may intercept.
                if (edgeCheckEnabled) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        // 如果是向右滚动，但是 ListView 已经滚动到右边边界
                        if (scrollingLeft && !super.canScrollHorizontally(1) ||
                                // 或者是向左滚动，但是 ListView 已经滚动到左边边界
                                scrollingRight && !super.canScrollHorizontally(-1)) {
                            // 那么允许父 view 开始接管我们的滚动, 即允许父 view 拦截我们的事件
                            parent.requestDisallowInterceptTouchEvent(false);
                            // The direction is cleared once the gesture is handed to the parent.
                            scrollingLeft = false;
                            scrollingRight = false;
                            return super.dispatchTouchEvent(ev);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    public void refreshData(int index) {
        adapter.notifyDataSetChanged();
    }

    public void enableEdgeCheck() {
        this.edgeCheckEnabled = true;
    }

    public void setData(@NonNull List<DATA> data) {
        adapter.setData(data);
    }

    @Nullable
    public BaseDataAdapter<DATA, ItemViewHolder<DATA>> getCommonAdapter() {
        return adapter;
    }

    public void setEnableEdgeCheck(boolean enableEdgeCheck) {
        this.edgeCheckEnabled = enableEdgeCheck;
    }

    @Nullable
    public DATA getItem(int pos) {
        // With a LinearLayoutManager, pos is read as an offset from the first visible item: with
        // item 5 first visible, getItem(2) returns adapter item 7. With any other layout manager
        // pos is a plain adapter position.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            int firstVisiblePosition = lm.findFirstVisibleItemPosition();
            pos += firstVisiblePosition;
        }
        return adapter.getItem(pos);
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    public void setItemExposeEnabled(boolean enabled) {
        adapter.setExposureEnabled(enabled);
    }

    /**
     * Must be set before the list creates rows, because onCreateViewHolder asks this factory for a
     * new creator for every holder.
     */
    public void setItemViewCreator(ItemCreatorFactory<DATA> itemViewCreator) {
        adapter.setCreator(itemViewCreator);
    }

    public void setMaxCount(int maxCount) {
        adapter.setMaxCount(maxCount);
    }

    /**
     * 设置cell阴影底部外边距
     */
    public void setShadeBottomMarginDip(float shadeBottomMarginDip) {
        // This margin and the other shadow sizes only move the drawables at the next bounds
        // update, which happens on a size change or a shadow rebuild.
        this.shadeBottomMarginDip = shadeBottomMarginDip;
    }

    /**
     * 设置cell阴影顶部外边距
     */
    public void setShadeTopMarginDip(float shadeTopMarginDip) {
        this.shadeTopMarginDip = shadeTopMarginDip;
    }

    /**
     * 设置cell阴影颜色
     */
    public void setShadowColor(ShadowColor shadowColor) {
        this.shadowColor = shadowColor;
        //刷新阴影颜色
        if (this.shadowsEnabled) {
            updateShadowDrawables();
        }
    }

    /**
     * 设置是否开启阴影
     */
    public void setShadowsEnable(boolean shadowsEnable) {
        // Each call with true registers another scroll listener. A later call with false leaves
        // earlier listeners in place, but dispatchDraw then draws nothing.
        this.shadowsEnabled = shadowsEnable;
        //刷新阴影颜色
        updateShadowDrawables();
        if (shadowsEnable) {
            addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The left shadow shows once the content has scrolled at least 9 dp from its
                    // start. The right one shows while content remains past the right edge.
                    // Example: range 1000, extent 400, offset 500 → distance 100 → shown; at
                    // offset 600 the distance is 0 and it hides.
                    int offset = recyclerView.computeHorizontalScrollOffset();
                    showLeftShadow = offset >= DensityUtils.dip2px(recyclerView.getContext(), 9f);
                    int range = computeHorizontalScrollRange();
                    int extent = computeHorizontalScrollExtent();
                    int distance = range - extent - offset;
                    showRightShadow = distance > 0;

                }
            });
        }
    }

    /**
     * 设置阴影宽度
     */
    public void setShadowsWidthDip(float shadowsWidthDip) {
        this.shadowsWidthDip = shadowsWidthDip;
    }
    //=====================shadowsDraw end=========================//

    public static abstract class ItemViewAdapter<DATA> extends ItemCreator<DATA> {
        /**
         * Builds its view per view type. onCreateViewHolder calls createItemView only when the
         * factory is a ViewTypeCreator; otherwise it calls createView, which here returns null.
         */
        public abstract View createItemView(Context context, int itemViewType);

        @Override
        public View createView(Context context) {
            return null;
        }
    }

    /**
     * Spacing values are given in dp and converted to pixels here; each call adds a new
     * decoration, so repeated calls stack their spacing.
     */
    public void addSpacing(int spacingInDp, int rowSpacingInDp, boolean includeEdge) {
        //add spacing
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration();
        itemDecoration.setItemSpacing(DensityUtils.dip2px(getContext(), spacingInDp));
        itemDecoration.setRowSpacing(DensityUtils.dip2px(getContext(), rowSpacingInDp));
        itemDecoration.setIncludeAllEdges(includeEdge);
        addItemDecoration(itemDecoration);
    }

    /**
     * Like addSpacing, but with the horizontal and vertical outer edges chosen separately.
     */
    public void addSpacingWithEdges(int spacingInDp, int rowSpacingInDp, boolean includeHorizontalEdge, boolean includeVerticalEdge) {
        //add spacing
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration();
        itemDecoration.setItemSpacing(DensityUtils.dip2px(getContext(), spacingInDp));
        itemDecoration.setRowSpacing(DensityUtils.dip2px(getContext(), rowSpacingInDp));
        itemDecoration.setIncludeEdges(includeHorizontalEdge, includeVerticalEdge);
        addItemDecoration(itemDecoration);
    }

    /**
     * A null decoration is ignored; a non-null one is added as given, with no dp conversion.
     */
    public void setSpacing(SpacingItemDecoration itemDecoration) {
        if (itemDecoration != null) {
            addItemDecoration(itemDecoration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow; shadows are rebuilt here so they use
        // the skin color current at attach time.
        SkinHelper.registerSkinListener(getContext(), this);
        updateShadowDrawables();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinHelper.unregisterSkinListener(getContext(), this);
        super.onDetachedFromWindow();
    }

    /**
     * With scrolling off the list takes no drags (its items still get their clicks), so the
     * gesture goes on to the parent, such as a pager holding this list as one page.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false here, including for ACTION_DOWN, leaves drags to the parent. Because the
        // intercept below also returns false, item views still receive their touches.
        if (!scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        if (!forceHorizontalScroll) {
            // 未开启强制滚动，使用默认处理
            return super.onInterceptTouchEvent(ev);
        }

        // 处理强制水平滚动逻辑
        int action = ev.getAction();
        ViewParent parent = getParent();

        // On DOWN the parent is told not to intercept. On each MOVE that request is kept only
        // while the drag from the recorded down point is horizontal. Example: dx 30, dy 10 keeps
        // the parent out; dx 5, dy 20 lets the parent take the vertical drag. Whether the list
        // itself intercepts is still decided by super.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 请求父view不要拦截后续事件
                getParent().requestDisallowInterceptTouchEvent(true);
                interceptDownX = (int) ev.getX();
                interceptDownY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int currentX = (int) ev.getX();
                int currentY = (int) ev.getY();
                int deltaX = currentX - interceptDownX;
                int deltaY = currentY - interceptDownY;

                // 判断是否是水平滑动
                boolean isHorizontal = Math.abs(deltaX) >= Math.abs(deltaY);

                // 如果是水平滑动，请求父view不要拦截
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(isHorizontal);
                }
                break;

            default:
                break;
        }

        // 最终决定是否拦截事件的逻辑交给super处理
        return super.onInterceptTouchEvent(ev);
    }

    public static class ItemViewHolder<DATA> extends RecyclerView.ViewHolder {

        /**
         * Set by onCreateViewHolder; each holder keeps the creator made for it, so no creator is
         * shared between rows.
         */
        final ItemCreator<DATA> itemCreator;

        public ItemViewHolder(@NonNull View itemView, ItemCreator<DATA> itemCreator) {
            super(itemView);
            this.itemCreator = itemCreator;
        }
    }

    /**
     * Callbacks for one row: createView builds its view, bindItem fills it for a non-null item,
     * and onBindCompleted follows every bind, theme-payload binds included. onItemClick and
     * onItemSelected report clicks and exposure, and onViewRecycled2 runs when the holder is
     * recycled.
     */
    public static abstract class ItemCreator<DATA> {
        public abstract View createView(Context context);

        public abstract void bindItem(@NonNull View view, @NonNull DATA data, int position);

        public abstract void onItemClick(@NonNull View view, @NonNull DATA data, int position);

        public void onViewRecycled2(@NonNull View view) {
        }

        public void onItemSelected(@NonNull View view, @NonNull DATA data, boolean isSelected, int position) {

        }
        public void onBindCompleted() {

        }
    }

    /**
     * Called once for every view holder created; the creator it returns is kept by that holder
     * alone.
     */
    public interface ItemCreatorFactory<DATA> {
        ItemCreator<DATA> createItemCreator();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Shadow strips depend on the view size, so while shadows are on their bounds are
        // recomputed on every size change.
        super.onSizeChanged(w, h, oldw, oldh);
        if (shadowsEnabled) {
            updateShadowBounds();
        }
    }

    @Override
    public void onThemeChanged() {
        //先刷新阴影
        updateShadowDrawables();
        // Notifies every row with the payload "payload_theme"; the payload branch of
        // onBindViewHolder only calls onBindCompleted, so row data is not rebound.
        adapter.notifyItemRangeChanged(0, getItemCount(), "payload_theme");
    }

    public static class ItemAdapter<DATA> extends BaseDataAdapter<DATA, ItemViewHolder<DATA>> {
        /**
         * Set through setCreator and must be non-null by the time onCreateViewHolder first runs.
         */
        private ItemCreatorFactory<DATA> creator;

        public ItemAdapter(Context context) {
            super(context);
        }

        public void setCreator(ItemCreatorFactory<DATA> creator) {
            this.creator = creator;
        }

        @Override
        public int getItemViewType(int position) {
            // With a ViewTypeCreator factory the type comes from getViewType and reaches
            // onCreateViewHolder as viewType.
            if (creator instanceof ViewTypeCreator) {
                ViewTypeCreator creator = (ViewTypeCreator) this.creator;
                return creator.getViewType(position);
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // A null item skips bindItem, but onBindCompleted still runs for any holder with a
            // creator.
            super.onBindViewHolder(holder, position);
            DATA item = getItem(position);
            ItemCreator<DATA> itemCreator = holder.itemCreator;
            if (itemCreator != null) {
                if (item != null) {
                    itemCreator.bindItem(holder.itemView, item, position);
                }
                itemCreator.onBindCompleted();
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemCreator<DATA> creator = this.creator.createItemCreator();
            View rootView;
            // ItemViewAdapter.createItemView is used only when both the factory and the new
            // creator have the matching types; otherwise the view comes from createView.
            if (this.creator instanceof ViewTypeCreator && creator instanceof ItemViewAdapter) {
                ItemViewAdapter<DATA> adapter = (ItemViewAdapter<DATA>) creator;
                rootView = adapter.createItemView(getContext(), viewType);
            } else {
                rootView = creator.createView(getContext());
            }
            return new ItemViewHolder(rootView, creator);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ItemViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            View view = holder.itemView;
            // Item views that implement ScrollListener get onScrollStarted when they attach and
            // onScrollStopped when they detach.
            if (view instanceof ScrollListener) {
                ((ScrollListener) view).onScrollStarted();
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ItemViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            View view = holder.itemView;
            if (view instanceof ScrollListener) {
                ((ScrollListener) view).onScrollStopped();
            }
        }

        @Override
        public void onViewRecycled(@NonNull ItemViewHolder holder) {
            super.onViewRecycled(holder);
            // Forwards recycling to the row's own creator through onViewRecycled2.
            ItemCreator itemCreator = holder.itemCreator;
            if (itemCreator != null) {
                itemCreator.onViewRecycled2(holder.itemView);
            }
        }

        @Override
        protected void onItemExposed(View view, boolean immediately, int pos) {
            // Views that implement ItemCallbacks handle exposure themselves. Any other view is
            // mapped back to its holder, and that holder's creator gets onItemSelected with the
            // immediately flag as isSelected, provided the item at pos is non-null.
            if (view instanceof ItemCallbacks) {
                ItemCallbacks callbacks = (ItemCallbacks) view;
                callbacks.onExposed(immediately, pos);
            } else {
                if (recyclerView != null) {
                    ViewHolder parent = recyclerView.findContainingViewHolder(view);
                    if (parent instanceof ItemViewHolder) {
                        ItemViewHolder itemViewHolder = (ItemViewHolder) parent;
                        DATA item = getItem(pos);
                        ItemCreator<DATA> itemCreator = itemViewHolder.itemCreator;
                        if (itemCreator != null && item != null) {
                            itemCreator.onItemSelected(view, item, immediately, pos);
                        }
                    }
                }
            }
        }

        @Override
        protected void onItemUnexposed(View view, boolean immediately, int pos) {
            // Only ScrollListener views hear about unexposure, through onScrolled; other views get
            // no call.
            if (view instanceof ScrollListener) {
                ScrollListener callback = (ScrollListener) view;
                callback.onScrolled(immediately, pos);
            }
        }


        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List payloads) {
            // With no payloads this does a full bind like the two-argument overload. With any
            // payload, such as the theme payload, it only calls onBindCompleted, without calling
            // super or rebinding data.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position);
                DATA item = getItem(position);
                ItemCreator<DATA> itemCreator = holder.itemCreator;
                if (itemCreator != null) {
                    if (item != null) {
                        itemCreator.bindItem(holder.itemView, item, position);
                    }
                    itemCreator.onBindCompleted();
                }
            } else {
                ItemCreator<DATA> itemCreator = holder.itemCreator;
                if (itemCreator != null) {
                    itemCreator.onBindCompleted();
                }
            }
        }
    }

    public static abstract class ViewTypeCreator<DATA> implements ItemCreatorFactory<DATA> {
        /**
         * Supplies the view type for each adapter position; onCreateViewHolder uses these types to
         * pick createItemView on ItemViewAdapter creators.
         */
        protected abstract int getViewType(int position);
    }
}
