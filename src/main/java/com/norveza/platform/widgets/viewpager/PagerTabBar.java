/*
 * Shows a horizontally scrolling row of tabs built by an adapter, styles them from settings held
 * on the bar, and reports tab geometry to a page indicator. PagerTabBar wraps a
 * SameWidthLinearLayout panel filled by PagerTabAdapter, whose getView creates PagerTabBarItem
 * views and binds one TabConfig to each. Settings stored on the bar reach the TabConfig objects
 * only when applyItemStyles runs, from setAdapter or from the tasks posted by
 * setTabPaddingStartEnd and setTabTypeface. The items read those configs in setPagerTab and
 * setSelected. Pager callbacks drive scrollToOffset and getIndicatorRect, and dispatchDraw paints
 * optional edge fades while more tabs lie off screen.
 */
package com.norveza.platform.widgets.viewpager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制并容纳PagerTab项的Layout
 */
public class PagerTabBar extends HorizontalScrollView implements DrawablePageIndicator.IndicatorSizeListener {
    /**
     * Sole child of this scroll view; every tab view lives in it, and it is created in the
     * constructor, so it is non-null afterwards.
     */
    SameWidthLinearLayout tabPanel = null;        // 对子项均匀分布 还是自适应宽度
    private Drawable leftShadow = null;
    private Drawable rightShadow = null;
    /**
     * Gradient stops for both edge fades: Color.WHITE to the same colour at zero alpha, so each
     * fade runs from opaque at the edge to clear toward the middle.
     */
    private int[] shadowColors = new int[]{Color.WHITE, 0x00ffffff};
    /**
     * In dp; onSizeChanged multiplies it by the screen density, so 45 on a density-2 screen gives
     * 90 px.
     */
    private float shadowsWidth = 45;
    private boolean shadowsEnabled = false;
    OnTabSelectedListener tabSelectedListener = null;
    private Adapter adapter = null;
    /**
     * Default -1 is passed on as a colour by applyItemStyles; setTabPaddingStartEnd replaces it.
     */
    private int tabPaddingStart = -1;
    private int tabPaddingEnd = -1;
    /**
     * -1 means no resource; setPagerTab uses the resource only when the value is 0 or more.
     */
    private int tabTextColorResId = -1;
    private ColorStateList tabTextColor = null;
    private boolean tabTextSelectedBold = true;
    /**
     * Pixel sizes; setPagerTab and setSelected apply them with COMPLEX_UNIT_PX.
     */
    private int tabTextSize = -1;
    private int tabTextSelectedSize = -1;
    private int tabTextGravity = Gravity.CENTER;
    private boolean tabTextBold = false;
    private ViewGroup.MarginLayoutParams itemLayoutParams;
    private int tabBackground = 0;
    /**
     * In dp until the constructor scales it to pixels.
     */
    private int tabMinWidth = 35;
    private Typeface typeface;

    public PagerTabBar(Context context) {
        this(context, null);
    }

    public PagerTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        float density = context.getResources().getDisplayMetrics().density;
        // The compound assignment truncates the float product back to int: 35 at density 2.75
        // gives 96.25, stored as 96.
        tabMinWidth *= density;

        tabPanel = new SameWidthLinearLayout(context);
        tabPanel.setGravity(Gravity.CENTER);
        tabPanel.setOrientation(LinearLayout.HORIZONTAL);
        // Runs before any setter, so the first adapter is styled with the default field values and
        // holds no items yet.
        setAdapter(new PagerTabAdapter(getContext()));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(tabPanel, params);
        leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
        rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
        // Stretches the panel to at least the viewport width, so weighted tabs can fill the bar
        // when they fit.
        setFillViewport(true);
    }

    /**
     * Overwrites the style slots of every given config with the bar's current fields, so a setter
     * on the bar reaches existing tabs only after this runs again; the views change only once the
     * adapter rebinds them.
     */
    final void applyItemStyles(ArrayList<TabConfig> items) {
        for (TabConfig config : items) {
            // The slots as setPagerTab reads them: the normal colour (the start of
            // setTabPaddingStartEnd), and the text colour resource id.
            config.setSelectedColor(tabPaddingStart);
            config.setTextColors(tabTextColor);
            config.setIndicatorColor(tabTextColorResId);
            config.setEnabled(tabTextSelectedBold);
            config.setTypeface(typeface);
            config.setShowDivider(tabTextBold);
            config.setNormalColor(tabPaddingEnd);
            config.setMinTextSize(tabTextSize);
            config.setMaxTextSize(tabTextSelectedSize);
            config.setGravity(tabTextGravity);
            config.setPaddingHorizontal(tabBackground);
            config.setWeights(itemPadding);
        }
    }


    /**
     * Panel that can give every child the width of the widest one after a layout pass.
     */
    static class SameWidthLinearLayout extends AdapterLinearLayout {
        private int maxChildWidth = -1;        // 子元素宽度
        private boolean sameWidthForItem = false;        // 子元素宽度都相同 还是自适应宽度

        public SameWidthLinearLayout(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // When the option is off, children keep whatever widths their layout params give them.
            if (!sameWidthForItem) {
                return;
            }
            int maxWidth = 0;
            final int N = getChildCount();
            for (int i = 0; i < N; i++) {
                final int width = getChildAt(i).getMeasuredWidth();
                if (maxWidth < width) {
                    maxWidth = width;
                }
            }
            // Posts only when the maximum has changed; the relayout it triggers finds the same
            // maximum and stops, so the equalising does not loop.
            if (maxChildWidth != maxWidth) {
                maxChildWidth = maxWidth;
                // Deferred with post so the layout params are changed and requestLayout is called
                // after the current layout pass, not inside it.
                post(new Runnable() {

                    @Override
                    public void run() {
                        // 使用最大宽度对齐所有子项
                        final int maxWidth = maxChildWidth;
                        final int N = getChildCount();
                        for (int i = 0; i < N; i++) {
                            View child = getChildAt(i);
                            child.getLayoutParams().width = maxWidth;
                        }
                        requestLayout();
                    }
                });
            }
        }

        /**
         * Takes effect on the next layout pass; widths already forced to the maximum are not reset
         * by turning it off.
         */
        public void setSameWidthForItem(boolean sameWidth) {
            this.sameWidthForItem = sameWidth;
        }
    }

    public static class PagerTabLayoutParams extends AdapterLinearLayout.LayoutParams {

        public PagerTabLayoutParams(int width, int height) {
            super(width, height);
        }

    }

    /**
     * Single tab view: a title plus an icon, a red dot and a number badge from the inflated
     * layout, with text colour, size and boldness that switch on selection.
     */
    @SuppressLint("ViewConstructor")
    public static class PagerTabBarItem extends RelativeLayout {


        private TextView titleView;
        private int normalTextSize;
        private int selectedTextSize;

        /**
         * -1 until bound; -2 marks that a colour resource or ColorStateList owns the text colour,
         * and setSelected then leaves the colour alone.
         */
        private int normalTextColor = -1;
        private int selectedTextColor = -1;
        private boolean boldWhenSelected = true;
        private ImageView iconView;
        private ImageView redPointView;
        private TextView numView;

        /**
         * The minimum width is put on the title TextView, not on this container.
         */
        public PagerTabBarItem(Context context, int minWidth) {
            super(context);
            setGravity(Gravity.CENTER);
            setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            LayoutInflater.from(context).inflate(R.layout.view_pager_tab_bar_item2, this);
            titleView = findViewById(R.id.pager_tabbar_text);
            iconView = findViewById(R.id.tab_custom_icon_iv);
            redPointView = findViewById(R.id.tab_red_point);
            numView = findViewById(R.id.tab_num);
            titleView.setMinWidth(minWidth);
        }

        public void setMaxWidth(int maxWidth) {
            titleView.setMaxWidth(maxWidth);
        }

        public void setMinWidth(int minWidth) {
            titleView.setMinWidth(minWidth);
        }

        /**
         * Binds one config to the views; it runs on every getView, including for reused views, so
         * each branch sets or hides its view, except the icon image, which stays as it was when
         * getIconSize returns 0.
         */
        public void setPagerTab(TabConfig pagerTab) {
            if (pagerTab.isBoldEnabled()) {
                redPointView.setVisibility(View.VISIBLE);
            } else {
                redPointView.setVisibility(View.GONE);
            }
            iconView.setVisibility(pagerTab.isScrollable() ? View.VISIBLE : View.GONE);
            int iconRes = pagerTab.getIconSize();
            if (iconRes != 0) {
                iconView.setImageResource(iconRes);
            }
            int num = pagerTab.getOffset();
            // Zero or negative hides the badge; above 99 it is capped, so 150 shows "99+" and 42
            // shows "42".
            if (num > 0) {
                numView.setVisibility(View.VISIBLE);
                if (num > 99) {
                    numView.setText("99+");
                } else {
                    numView.setText(String.valueOf(num));
                }
            } else {
                numView.setVisibility(View.GONE);
            }
            boldWhenSelected = pagerTab.isEnabled();
            titleView.setGravity(pagerTab.getGravity());
            titleView.setText(pagerTab.getTitle());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pagerTab.getMinTextSize());

            int[] padding = pagerTab.getWeights();
            // Null or shorter arrays leave the title's current padding; itemPadding is null until
            // setItemPadding is called.
            if (padding != null && padding.length >= 4) {
                titleView.setPadding(padding[0], padding[1], padding[2], padding[3]);
            }

            titleView.getPaint().setFakeBoldText(pagerTab.isShowDivider());
            int textColorRes = pagerTab.getIndicatorColor();
            ColorStateList textColors = pagerTab.getTextColors();
            // Colour priority: a resource id of 0 or more wins, then a non-null ColorStateList,
            // and only otherwise the two plain colours that setSelected swaps.
            if (textColorRes >= 0) {
                titleView.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
                normalTextColor = selectedTextColor = -2;
            } else if (textColors != null) {
                titleView.setTextColor(textColors);
                normalTextColor = selectedTextColor = -2;
            } else {
                // The slot named selected feeds the unselected colour and the slot named normal
                // feeds the selected one.
                normalTextColor = pagerTab.getSelectedColor();
                selectedTextColor = pagerTab.getNormalColor();
            }
            normalTextSize = pagerTab.getMinTextSize();
            selectedTextSize = pagerTab.getMaxTextSize();
            if (pagerTab.getTypeface() != null) {
                titleView.setTypeface(pagerTab.getTypeface());
            }
        }

        /**
         * Switches the title between the two stored colours and sizes; fake bold follows selection
         * only when the config enabled it, otherwise the setting from setPagerTab stays.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (-2 != selectedTextColor && -2 != normalTextColor) {
                int color = selected ? selectedTextColor : normalTextColor;
                titleView.setTextColor(color);
            }
            int textSize = selected ? selectedTextSize : normalTextSize;
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (boldWhenSelected) {
                titleView.getPaint().setFakeBoldText(selected);
            }
            invalidate();
        }
    }

    /**
     * Adapter over a mutable list of TabConfig; the bar copies minWidth and itemLayoutParams into
     * it from setAdapter, setTabMinWidth and setItemLayoutParams.
     */
    public static class PagerTabAdapter extends BaseAdapter {
        Context context;
        ArrayList<TabConfig> items = new ArrayList<>();
        int minWidth;
        ViewGroup.MarginLayoutParams itemLayoutParams;

        public PagerTabAdapter(Context context) {
            this.context = context;
        }

        /**
         * Adds without notifying observers and without styling; call notifyDataSetChanged, and
         * re-run applyItemStyles for bar styles to apply, before the panel shows the new item.
         */
        public void addItem(TabConfig item) {
            items.add(item);
        }

        /**
         * A null list is ignored; like addItem this does not notify.
         */
        public void addItems(List<TabConfig> items) {
            if (items != null) {
                this.items.addAll(items);
            }
        }

        public List<TabConfig> getItems() {
            return items;
        }

        public void clearItems() {
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every position reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ArrayList<TabConfig> items = this.items;
            final TabConfig pagerTab = items.get(position);
            // New views get width 0 and weight 1, so tabs share the panel width equally unless
            // itemLayoutParams overrides them below.
            if (convertView == null) {
                PagerTabLayoutParams param = new PagerTabLayoutParams(0, LayoutParams.MATCH_PARENT);
                param.weight = 1;
                PagerTabBarItem tabBarItem = new PagerTabBarItem(context, minWidth);
                tabBarItem.setMinimumWidth(minWidth);
                tabBarItem.setLayoutParams(param);
                // getPaddingHorizontal is used as a background drawable resource, and only when a
                // view is created; a reused view keeps its old background.
                int background = pagerTab.getPaddingHorizontal();
                if (background != 0) {
                    tabBarItem.setBackgroundResource(background);
                }
                convertView = tabBarItem;
            }
            final TabConfig item = items.get(position);
            final PagerTabBarItem barItem = (PagerTabBarItem) convertView;
            barItem.setMinWidth(minWidth);
            barItem.setPagerTab(item);

            // Switches every bound tab to fixed size: weight 0 with the given width, height and
            // bottom margin. The cast holds for views made above, so any convertView must come
            // from this adapter.
            if (itemLayoutParams != null) {
                PagerTabLayoutParams param = (PagerTabLayoutParams) convertView.getLayoutParams();
                param.weight = 0;
                param.width = itemLayoutParams.width;
                param.height = itemLayoutParams.height;
                param.bottomMargin = itemLayoutParams.bottomMargin;
            }

            return convertView;
        }
    }

    /**
     * Interpolates between a tab and its neighbour as the pager moves. Example: tab at left 0,
     * width 100, next width 200, offset 0.5 gives width 150 and left 50, minus the scroll. The
     * last tab blends with tab 0. The same Rect is returned on every call, so callers must copy it
     * to keep it.
     */
    public Rect getIndicatorRect(int position, float positionOffset) {
        if (tabPanel == null) {
            return null;
        }
        View tab = tabPanel.getChildAt(position);
        if (tab == null) {
            return null;
        }
        View nextTab = (position + 1 < adapter.getCount() ? tabPanel.getChildAt(position + 1) : tabPanel
                .getChildAt(0));
        int width = (int) (tab.getWidth() * (1 - positionOffset) + (nextTab == null ? 0 : nextTab.getWidth()
            * positionOffset));
        int left = (int) (tab.getLeft() + tab.getWidth() * positionOffset) - getScrollX();
        int top = tab.getTop();
        int bottom = tab.getBottom();
        indicatorRect.set(left, top, left + width, bottom);
        return indicatorRect;
    }

    private int lastScrollX = 0;
    private final Rect indicatorRect = new Rect();

    /**
     * Scrolls so the tab is centred, moving by the average of its width and the next one's times
     * the offset. Example: view 400, tab left 300, width 100 gives 300 - 150 = 150; offset 0.5
     * with a next tab of width 200 adds 150 × 0.5, giving 225.
     */
    public void scrollToOffset(int position, float positionOffset) {
        if (adapter == null || tabPanel == null) {
            return;
        }
        if (adapter.getCount() == 0) {
            return;
        }
        View tab = tabPanel.getChildAt(position);
        if (tab == null) {
            return;
        }
        View nextTab = (position + 1 < adapter.getCount() ? tabPanel.getChildAt(position + 1) : null);

        float width = (nextTab == null ? tab.getWidth() : (tab.getWidth() + nextTab.getWidth()) / 2f);
        // The centring term uses integer division, so an odd width difference rounds toward zero.
        int left = (int)(tab.getLeft() - (getWidth() - tab.getWidth())/2 + width * positionOffset);
        // Skips scrollTo when the target equals the last one; HorizontalScrollView clamps the
        // target to its scroll range.
        if (left != lastScrollX) {
            lastScrollX = left;
            scrollTo(left, 0);
        }
    }

    /**
     * 选择指定位置的Tab项
     *
     * @param position Tab项的位置索引
     */
    public void selectTab(int position) {
        if (tabPanel != null) {
            // Selection state and any change animation are handled by the panel.
            tabPanel.selectPosition(position);
        }
    }

    /**
     * Draws the fades after the children so they cover the tabs.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!shadowsEnabled) {
            return;
        }
        if (getChildCount() == 0) {
            return;
        }
        final int width = getWidth();
        int scrollX = getScrollX();
        int maxWidth = tabPanel.getMeasuredWidth();
        boolean showLeft = scrollX > 0;
        // Right fade shows while content remains past the right edge: panel 800, view 400, scroll
        // 300 gives 700 < 800 so it shows; at scroll 400 it hides.
        boolean showRight = maxWidth > width && (width + scrollX < maxWidth);

        if (showLeft || showRight) {
            canvas.save();
            // Shadow bounds from onSizeChanged are in viewport coordinates, so the canvas is moved
            // by the scroll to keep the fades fixed at the visible edges.
            canvas.translate(scrollX, 0);
            if (showLeft) {
                leftShadow.draw(canvas);
            }
            if (showRight) {
                rightShadow.draw(canvas);
            }
            canvas.restore();
        }
    }

    private int shadowPaddingTop = 0;
    private int shadowPaddingBottom = 0;

    public void setPanelPadding(int left, int top, int right, int bottom) {
        if (tabPanel != null) {
            tabPanel.setPadding(left, top, right, bottom);
        }
    }

    private int[] itemPadding;

    /**
     * Read only in onSizeChanged, so new values apply at the next size change.
     */
    public void setShadowPadding(int top, int bottom) {
        shadowPaddingTop = top;
        shadowPaddingBottom = bottom;
    }

    /**
     * Stored for applyItemStyles, which hands the array to each config; setPagerTab then applies
     * it as title padding in start, top, end, bottom order.
     */
    public void setItemPadding(int start, int top, int end, int bottom) {
         int[] result = new int[]{start, top, end, bottom};
         itemPadding = result;
    }

    /**
     * Reads the panel's adapter, which setAdapter keeps the same as the adapter field.
     */
    public Adapter getAdapter() {
        return tabPanel.getAdapter();
    }

    /**
     * 获取当前选择的Tab索引
     */
    public int getSelectedIndex() {
        return tabPanel.getSelectedPosition();
    }

    /**
     * 获取Tab项个数
     */
    public int getTabCount() {
        // Counts through the adapter field, so a null adapter gives 0.
        int count = 0;
        if (adapter != null) {
            count = adapter.getCount();
        }
        return count;
    }

    /**
     * Called by the page indicator through DrawablePageIndicator.IndicatorSizeListener; the value
     * comes from setTabSpace on the panel.
     */
    @Override
    public int getIndicatorSpace() {
        return tabPanel.getSpace();
    }

    /**
     * Returns early when both values are unchanged. The values are stored in the slots that
     * setPagerTab reads as the unselected (start) and selected (end) text colours. Only when b is
     * true is a task posted that restyles the current items and rebinds the views; otherwise they
     * wait for the next applyItemStyles.
     */
    public void setTabPaddingStartEnd(int start, int end, boolean b) {
        if (tabPaddingStart == start && tabPaddingEnd == end) {
            return;
        }
        tabPaddingStart = start;
        tabPaddingEnd = end;
        if (b) {
            post(new Runnable() {
                @Override
                public void run() {
                    Adapter adapter = getAdapter();
                    if (adapter instanceof PagerTabAdapter) {
                        ArrayList<TabConfig> items = ((PagerTabAdapter) adapter).items;
                        if (items != null) {
                            applyItemStyles(items);
                        }
                        ((PagerTabAdapter) adapter).notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 设置tab字体类型
     */
    public void setTabTypeface(Typeface typeface, boolean b) {
        // Compared by reference, so an equal but distinct Typeface still counts as a change. As in
        // setTabPaddingStartEnd, b decides whether items are restyled and rebound now.
        if (this.typeface == typeface) {
            return;
        }
        this.typeface = typeface;
        if (b) {
            post(new Runnable() {
                @Override
                public void run() {
                    Adapter adapter = getAdapter();
                    if (adapter instanceof PagerTabAdapter) {
                        ArrayList<TabConfig> items = ((PagerTabAdapter) adapter).items;
                        if (items != null) {
                            applyItemStyles(items);
                        }
                        ((PagerTabAdapter) adapter).notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener only serves as a switch and must be a
        // PagerTabHost.PagerTabHostScrollListener, because it is cast to reach the host's
        // indicator, which is redrawn so it follows the scrolled tabs.
        if (scrollChangedListener != null) {
            ((PagerTabHost.PagerTabHostScrollListener) scrollChangedListener).host.indicator.invalidate();
        }
    }

    /**
     * Fades are laid out here from shadowsWidth and the shadow padding, so changes to those take
     * effect only on the next size change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float density = getResources().getDisplayMetrics().density;
        int shadowsWidthPixels = (int) (shadowsWidth * density);
        leftShadow.setBounds(0, shadowPaddingTop, shadowsWidthPixels, h - shadowPaddingBottom);
        rightShadow.setBounds(w - shadowsWidthPixels, shadowPaddingTop, w, h - shadowPaddingBottom);
    }

    /**
     * Hands minWidth and itemLayoutParams to a PagerTabAdapter and styles the items it already
     * holds; other adapters are passed to the panel unstyled.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (adapter instanceof PagerTabAdapter) {
            ((PagerTabAdapter) adapter).minWidth = tabMinWidth;
            ((PagerTabAdapter) adapter).itemLayoutParams = itemLayoutParams;
            ArrayList<TabConfig> items = ((PagerTabAdapter) adapter).items;
            if (items != null) {
                applyItemStyles(items);
            }
        }
        tabPanel.setAdapter(adapter);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setDividerDrawable(Drawable divider) {
        if (tabPanel != null) {
            tabPanel.setDividerDrawable(divider);
        }
    }

    public void setDividerWidth(int dividerWidth) {
        if (tabPanel != null) {
            tabPanel.setDividerSize(dividerWidth);
        }
    }

    public void setItemChangeAnim(PageAnimationListener animatorListener) {
        if (tabPanel != null) {
            tabPanel.setSelectChangeAnimatorListener(animatorListener);
        }
    }

    /**
     * Affects views only when getView next runs; nothing is notified here.
     */
    public void setItemLayoutParams(ViewGroup.MarginLayoutParams params) {
        itemLayoutParams = params;
        if (adapter instanceof PagerTabAdapter) {
            ((PagerTabAdapter) adapter).itemLayoutParams = itemLayoutParams;
        }
    }

    /**
     * Each call installs a new panel click listener; it reads the listener field at click time and
     * ignores clicks while that field is null.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
        tabPanel.setOnItemClickListener(new AdapterLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (PagerTabBar.this.tabSelectedListener != null) {
                    PagerTabBar.this.tabSelectedListener.onTabSelected(position);
                }
            }
        });
    }

    public void setPanelGravity(int gravity) {
        if (tabPanel != null) {
            tabPanel.setGravity(gravity);
        }
    }

    /**
     * Equalising happens on the panel's next layout.
     */
    public void setSameWidthForItem(boolean sameWidthForItem) {
        tabPanel.setSameWidthForItem(sameWidthForItem);
    }

    public void setScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    /**
     * Set only through setScrollChangedListener; null means onScrollChanged does no extra work.
     */
    private OnScrollChangedListener scrollChangedListener = null;

    /**
     * Has no methods; onScrollChanged checks a listener is set and casts it.
     */
    public interface OnScrollChangedListener {

    }

    /**
     * Null or empty arrays are ignored. New drawables keep the old bounds, so fades stay in place
     * without waiting for a size change.
     */
    public void setShadowsColors(int[] shadowColors) {
        if (shadowColors == null || shadowColors.length <= 0) {
            return;
        }
        this.shadowColors = shadowColors;
        Rect leftBounds = null;
        Rect rightBounds = null;
        if (leftShadow != null) {
            leftBounds = leftShadow.getBounds();
        }
        if (rightShadow != null) {
            rightBounds = rightShadow.getBounds();
        }
        leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.shadowColors);
        if (leftBounds != null) {
            leftShadow.setBounds(leftBounds);
        }
        rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.shadowColors);
        if (rightBounds != null) {
            rightShadow.setBounds(rightBounds);
        }
        invalidate();
    }

    /**
     * No invalidate here, so the change shows on the next redraw.
     */
    public void setShadowsEnabled(boolean shadowsEnabled) {
        this.shadowsEnabled = shadowsEnabled;
    }

    public void setShadowsWidth(float shadowsWidth) {
        this.shadowsWidth = shadowsWidth;
    }

    public void setTabBackground(int tabBackground) {
        this.tabBackground = tabBackground;
    }

    /**
     * Stored unscaled, unlike the constructor default, which is multiplied by density; the adapter
     * uses it from the next getView.
     */
    public void setTabMinWidth(int minWidth) {
        this.tabMinWidth = minWidth;
        if (adapter instanceof PagerTabAdapter) {
            ((PagerTabAdapter) adapter).minWidth = minWidth;
        }
    }

    /**
     * Call after setTabTextSize, which overwrites this value.
     */
    public void setTabSelTextSize(int tabTextSelectedSize) {
        this.tabTextSelectedSize = tabTextSelectedSize;
    }

    public void setTabSpace(int space) {
        if (tabPanel != null) {
            tabPanel.setSpace(space);
        }
    }

    public void setTabTextBold(boolean bold) {
        this.tabTextBold = bold;
    }

    public void setTabTextColor(ColorStateList tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public void setTabTextColorResId(int tabTextColorResId) {
        this.tabTextColorResId = tabTextColorResId;
    }

    public void setTabTextGravity(int tabTextGravity) {
        this.tabTextGravity = tabTextGravity;
    }

    public void setTabTextSelectedBold(boolean tabTextSelectedBold) {
        this.tabTextSelectedBold = tabTextSelectedBold;
    }

    /**
     * Sets both sizes to the same value, so tabs keep one size on selection unless
     * setTabSelTextSize follows.
     */
    public void setTabTextSize(int size) {
        this.tabTextSize = size;
        this.tabTextSelectedSize = size;
    }

    /** Hears a click on a tab; the tab is already marked selected. */
    public interface OnTabSelectedListener {
        /**
         * Default no-op, so implementers may leave it out.
         */
        default void onTabSelected(int position) {
        }
    }


}
