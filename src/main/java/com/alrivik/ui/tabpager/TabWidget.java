/*
 * Builds a tab bar of equal-width titles, with a cursor strip along its bottom edge, and a
 * TabPager that fills the rest of this RelativeLayout. addTab appends a page and its title
 * together, so title i and page i share an index. Tapping a title calls selectTab, which snaps the
 * pager. Both that path and the pager's own page-change callback end in onPageChanged, which
 * updates mCurrent, recolours the titles and moves the cursor between the two listener calls. The
 * cursor's width and offset are computed in updateCursor from the bar's current width, not by
 * layout rules.
 */
package com.alrivik.ui.tabpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivik.ui.tab.OnTabChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab bar with a cursor under the current title, above (or, when not tab-first, below) a
 * {@link TabPager} that holds one page per tab. Tapping a title or paging switches the tab; the
 * listener hears the switch before and after it happens.
 */
public class TabWidget extends RelativeLayout implements TabPager.OnPageChangeListener {

    public static final int CURSOR_STYLE_LINE = 1;
    public static final int CURSOR_STYLE_DRAWABLE = 2;

    /** The bar holding the titles and the cursor. */
    protected final FrameLayout tabBar;
    /**
     * Created in the constructor with this widget as its page-change listener, so page changes it
     * reports reach onPageChanged.
     */
    protected final TabPager tabPager;
    private final LinearLayout mTitles;
    private final View mCursor;
    /**
     * Title views in tab order; a title's position is the tab index used by mCurrent, its click
     * handler and the cursor offset.
     */
    private final List<View> mTitleViews = new ArrayList<>();
    private OnTabChangedListener mListener;
    /**
     * Starts at 0, so the first tab added is coloured as current without any selection call.
     */
    private int mCurrent;
    /**
     * In pixels; the constructor sets 3dp rounded, e.g. 8 px at density 2.75 (8.25 rounded).
     */
    private int mCursorHeight;
    private int mCursorPadding;
    private int mCursorStyle = CURSOR_STYLE_LINE;
    private Drawable mCursorDrawable;
    private int mCursorColor = Color.BLACK;
    private int mTextColorDefault = Color.GRAY;
    private int mTextColorSelected = Color.BLACK;
    /**
     * Title text size in pixels; 0 means unset, and addTab then leaves a new title's own size
     * alone.
     */
    private int mTextSize;

    public TabWidget(Context context) {
        this(context, true);
    }

    public TabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, true);
    }

    /** @param tabFirst the tab bar above the pages when true, below when false */
    public TabWidget(Context context, boolean tabFirst) {
        this(context, null, tabFirst);
    }

    private TabWidget(Context context, AttributeSet attrs, boolean tabFirst) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCursorHeight = Math.round(3 * density);
        tabBar = new FrameLayout(context);
        // The generated id is needed by the pager's BELOW or ABOVE rule, which refers to the bar
        // by id.
        tabBar.setId(View.generateViewId());
        mTitles = new LinearLayout(context);
        mTitles.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.addView(mTitles, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCursor = new View(context);
        // Width starts at 0; updateCursor sets the width and left margin from the bar's width.
        tabBar.addView(mCursor, new FrameLayout.LayoutParams(0, mCursorHeight, Gravity.BOTTOM));
        RelativeLayout.LayoutParams barLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(44 * density));
        barLp.addRule(tabFirst ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        addView(tabBar, barLp);
        tabPager = new TabPager(context);
        tabPager.setOnPageChangeListener(this);
        RelativeLayout.LayoutParams pagerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pagerLp.addRule(tabFirst ? BELOW : ABOVE, tabBar.getId());
        addView(tabPager, pagerLp);
        // Here the bar has no width and no tabs, so the cursor gets width 0 and only its height
        // and background take effect.
        updateCursor();
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        mListener = listener;
    }

    /** A view that scrolls sideways itself; the pager lets it have the touches first. */
    public void setScrollView(TabPager.TabTouchHandler handler) {
        tabPager.setTabTouchHandler(handler);
    }

    public void setOverScrolledSytle(int style) {
        // Any style other than 0 allows over-scroll only when the pager's content can scroll.
        tabPager.setOverScrollMode(style == 0 ? OVER_SCROLL_NEVER : OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    public void setTabbarHeight(int height) {
        ViewGroup.LayoutParams lp = tabBar.getLayoutParams();
        // The bar always has layout params here, because the constructor added it with them.
        lp.height = height;
        tabBar.setLayoutParams(lp);
    }

    public void setTabbarBg(Drawable background) {
        tabBar.setBackground(background);
    }

    public void setTabItemTextSize(int sizePx) {
        mTextSize = sizePx;
        // Reaches only titles that are TextViews. Titles added later get the size in addTab.
        for (View v : mTitleViews) {
            if (v instanceof TextView) {
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
            }
        }
    }

    /** Text color of the titles: state 0 for a normal tab, 1 for the current one. */
    public void setTabTextColor(int state, int color) {
        // Any non-zero state sets the selected colour.
        if (state == 0) {
            mTextColorDefault = color;
        } else {
            mTextColorSelected = color;
        }
        updateTitles();
    }

    public void setCursorHeight(int height) {
        mCursorHeight = height;
        updateCursor();
    }

    /** Space kept free on both sides of the cursor within a tab. */
    public void setCursorPadding(int padding) {
        mCursorPadding = padding;
        updateCursor();
    }

    public void setCursorStyle(int style) {
        mCursorStyle = style;
        updateCursor();
    }

    public void setCursorDrawable(Drawable drawable) {
        mCursorDrawable = drawable;
        updateCursor();
    }

    public void setCursorColor(int color) {
        mCursorColor = color;
        updateCursor();
    }

    /** Adds a tab: its page and its title view. */
    public void addTab(View page, View title) {
        // Captured now, so each title's click handler selects the tab it was added as.
        final int index = mTitleViews.size();
        mTitleViews.add(title);
        if (title instanceof TextView && mTextSize > 0) {
            ((TextView) title).setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        title.setOnClickListener(v -> selectTab(index, true));
        // Width 0 with weight 1 splits the bar equally among the titles, matching the equal slots
        // updateCursor assumes.
        mTitles.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        tabPager.addPage(page);
        updateTitles();
        // Posted so the cursor is recomputed after the current work, when the bar may have a width
        // and the new tab count is in place.
        post(this::updateCursor);
    }

    public int getCurrentTab() {
        return mCurrent;
    }

    public void selectTab(int index) {
        selectTab(index, true);
    }

    public void selectTab(int index, boolean animate) {
        // Out-of-range indices, including any index while there are no tabs, are ignored without a
        // callback.
        if (index < 0 || index >= mTitleViews.size()) {
            return;
        }
        tabPager.snapToPage(index, animate);
        // The change is reported here with the old index. Reselecting the current tab only
        // refreshes titles and cursor and calls no listener.
        if (index != mCurrent) {
            onPageChanged(index, mCurrent);
        } else {
            updateTitles();
            updateCursor();
        }
    }

    @Override
    public void onPageChanged(int index, int oldIndex) {
        if (mListener != null) {
            // Runs before mCurrent changes, so getCurrentTab still returns the old index inside
            // onTabChanging.
            mListener.onTabChanging(index, oldIndex);
        }
        mCurrent = index;
        updateTitles();
        updateCursor();
        if (mListener != null) {
            mListener.onTabChanged(index, oldIndex);
        }
    }

    private void updateTitles() {
        for (int i = 0; i < mTitleViews.size(); i++) {
            View v = mTitleViews.get(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(i == mCurrent ? mTextColorSelected : mTextColorDefault);
            }
            // Selected state also reaches non-text titles, so a state-aware background can mark
            // the current one.
            v.setSelected(i == mCurrent);
        }
    }

    private void updateCursor() {
        if (mCursor == null) {
            return;
        }
        // At least 1, so a bar with no tabs divides by 1 instead of 0.
        int count = Math.max(1, mTitleViews.size());
        // Integer division: a 1080 px bar with 3 tabs gives 360 px slots; with 7 tabs each slot is
        // 154 px and 2 px are left over at the right.
        int tabWidth = tabBar.getWidth() / count;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCursor.getLayoutParams();
        // Example: slot 360 and padding 20 give a 320 px cursor with left margin 2 * 360 + 20 =
        // 740 for tab 2. Padding wider than half a slot clamps the width to 0.
        lp.width = Math.max(0, tabWidth - 2 * mCursorPadding);
        lp.height = mCursorHeight;
        lp.leftMargin = mCurrent * tabWidth + mCursorPadding;
        mCursor.setLayoutParams(lp);
        // The drawable is used only in drawable style with a drawable set; otherwise each call
        // makes a new ColorDrawable of mCursorColor.
        mCursor.setBackground(mCursorStyle == CURSOR_STYLE_DRAWABLE && mCursorDrawable != null
                ? mCursorDrawable : new ColorDrawable(mCursorColor));
    }
}
