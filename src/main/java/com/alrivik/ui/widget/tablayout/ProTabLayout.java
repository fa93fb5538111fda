/*
 * Builds a scrolling tab row in which each TabItem owns a frame holding a text view or a custom
 * view, and addTab puts that frame into one horizontal strip. Clicks, select calls and an attached
 * ViewPager all go through the private selectTab. It sets mSelected, recolours every tab, tells
 * the listener, moves the pager and centres the tab. The indicator is not a view: dispatchDraw
 * paints it from mScrollPosition and mScrollOffset. Style setters store their values and restyle
 * the existing tabs, and addTab applies the same values to later tabs.
 */
package com.alrivik.ui.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs with a rounded indicator under the selected one. In {@link #MODE_SCROLLABLE} the
 * row scrolls; in {@link #MODE_FIXED} the tabs share the width. A tab shows its text, or a custom
 * view. Selection changes go to the {@link OnTabChangeListener}; with a view pager attached the
 * two follow each other.
 */
public class ProTabLayout extends HorizontalScrollView {

    /**
     * Scrollable tabs wrap their content, while fixed tabs get width 0 and weight 1 so they share
     * the strip's width evenly.
     */
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    /**
     * fromUser is true for tab clicks and for pages the attached pager selects, and false for
     * select calls made in code.
     */
    public interface OnTabChangeListener {
        default void onTabSelected(TabItem tab, boolean fromUser) {
        }

        default void onTabUnselected(TabItem tab, boolean fromUser) {
        }

        default void onTabReselected(TabItem tab, boolean fromUser) {
        }
    }

    /** One tab: a title or a custom view, and its position in the row. */
    public final class TabItem {
        private CharSequence mText;
        private View mCustomView;
        private Object mTag;
        /**
         * Set only by addTab, to the tab's index in mTabs; -1 means the tab was never added.
         */
        private int mPosition = -1;
        private final FrameLayout mTabView;
        private final TextView mTextView;

        TabItem() {
            mTabView = new FrameLayout(getContext());
            mTextView = new TextView(getContext());
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setSingleLine(true);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
            mTabView.addView(mTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // Every click goes through selectTab with fromUser true, unless clicks were turned off
            // with setTabClickable.
            mTabView.setOnClickListener(v -> {
                if (mTabClickable) {
                    selectTab(this, true);
                }
            });
        }

        public TabItem setText(CharSequence text) {
            // Changing the text after addTab does not rerun styleTab, so the two-line check and
            // the text size follow the text the tab had when it was last styled.
            mText = text;
            mTextView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        public CharSequence getTitle() {
            return mText;
        }

        public TabItem setCustomView(View view) {
            if (mCustomView != null) {
                mTabView.removeView(mCustomView);
            }
            mCustomView = view;
            mTextView.setVisibility(view == null ? VISIBLE : GONE);
            if (view != null) {
                // A view can have only one parent, so it is detached from any earlier parent
                // before it joins this tab's frame.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                mTabView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public TabItem setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public Object getTag() {
            return mTag;
        }

        public int getPosition() {
            return mPosition;
        }

        public boolean isSelected() {
            // True for the tab the layout marks as selected, which setScrollPosition can also
            // change without any listener call.
            return mSelected == this;
        }

        public void select() {
            selectTab(this, false);
        }

        /** Selects this tab; {@code fromUser} tells the listener whether the user did it. */
        public void select(boolean fromUser) {
            selectTab(this, fromUser);
        }

        public View getView() {
            return mTabView;
        }

        TextView getTextView() {
            return mTextView;
        }
    }

    private final LinearLayout mStrip;
    private final List<TabItem> mTabs = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * The tab drawn in the selected colour; null before the first addTab and after removeAllTabs.
     */
    private TabItem mSelected;
    private OnTabChangeListener mListener;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageListener;
    private int mMode = MODE_SCROLLABLE;
    private int mIndicatorWidth;
    private int mIndicatorHeight;
    private float mIndicatorRadius;
    private int mPaddingStartEnd;
    private int mPaddingTop;
    private int mPaddingBottom;
    private int mMinTabWidth;
    private float mTextSize;
    private float mMultiLineTextSize;
    private int mNormalColor = Color.GRAY;
    private int mSelectedColor = Color.BLACK;
    private boolean mBoldOnlyOnSelected;
    private boolean mDrawBottomLine;
    private boolean mTabClickable = true;
    /**
     * The index of the tab the indicator is drawn from, with mScrollOffset as the fraction (0..1)
     * of the way to the next tab; no indicator is drawn while it names no tab.
     */
    private int mScrollPosition = -1;
    private float mScrollOffset;

    public ProTabLayout(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, which the weighted tabs of fixed mode
        // need in order to share it.
        setFillViewport(true);
        setWillNotDraw(false);
        // The defaults are in dp: at density 3 the indicator is 9 px high, the tabs have 36 px
        // side padding and the text is 45 px.
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = Math.round(3 * density);
        mPaddingStartEnd = Math.round(12 * density);
        mTextSize = 15 * density;
        mIndicatorPaint.setColor(Color.BLACK);
        mLinePaint.setColor(0x14000000);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ---- tabs ----

    public TabItem newTab() {
        return new TabItem();
    }

    public void addTab(TabItem tab) {
        // The position is the list size before adding, so the first tab gets 0 and the second gets
        // 1.
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        styleTab(tab);
        mStrip.addView(tab.getView(), tabLayoutParams());
        // The first tab added becomes selected, so the listener gets onTabSelected for it with
        // fromUser false; later tabs only get the current colours.
        if (mSelected == null) {
            selectTab(tab, false);
        } else {
            applyTabTextColors(mNormalColor, mSelectedColor);
        }
    }

    public void removeAllTabs() {
        mStrip.removeAllViews();
        mTabs.clear();
        mSelected = null;
    }

    public TabItem getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public int getSelectedTabPosition() {
        return mSelected == null ? -1 : mSelected.mPosition;
    }

    public void selectTab(int index) {
        TabItem tab = getTabAt(index);
        if (tab != null) {
            selectTab(tab, false);
        }
    }

    public void selectTab(TabItem tab) {
        selectTab(tab, false);
    }

    private void selectTab(TabItem tab, boolean fromUser) {
        if (tab == null) {
            return;
        }
        TabItem old = mSelected;
        // Selecting the current tab only fires onTabReselected, and leaves the colours, the pager
        // and the scroll as they are.
        if (old == tab) {
            if (mListener != null) {
                mListener.onTabReselected(tab, fromUser);
            }
            return;
        }
        mSelected = tab;
        // The indicator jumps to the new tab with offset 0; only pager scrolling moves it to
        // places in between.
        mScrollPosition = tab.mPosition;
        mScrollOffset = 0f;
        applyTabTextColors(mNormalColor, mSelectedColor);
        // The listener hears onTabUnselected for the old tab before onTabSelected for the new one,
        // and both come after the colours were updated.
        if (old != null && mListener != null) {
            mListener.onTabUnselected(old, fromUser);
        }
        if (mListener != null) {
            mListener.onTabSelected(tab, fromUser);
        }
        // Moving the pager makes it report onPageSelected, which finds this tab already selected
        // and stops, so the two do not call each other in a loop.
        if (mViewPager != null && mViewPager.getCurrentItem() != tab.mPosition) {
            mViewPager.setCurrentItem(tab.mPosition);
        }
        View v = tab.getView();
        // Scrolls to centre the tab, clamped at 0: a tab at left 300 and 100 wide, in a 400-wide
        // row, scrolls to 300 - (400 - 100) / 2 = 150.
        smoothScrollTo(Math.max(0, v.getLeft() - (getWidth() - v.getWidth()) / 2), 0);
        invalidate();
    }

    public void setOnTabSelectedListener(OnTabChangeListener listener) {
        mListener = listener;
    }

    public void setTabClickable(boolean clickable) {
        mTabClickable = clickable;
    }

    /** Follows the pages of {@code pager}: one tab per page, titled with the page title. */
    public void setupWithViewPager(ViewPager pager) {
        if (mViewPager != null && mPageListener != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
            mPageListener = null;
        }
        mViewPager = pager;
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        // Tabs are made from the adapter's count and page titles only when the row has none; tabs
        // already added are kept as they are.
        if (adapter != null && mTabs.isEmpty()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)));
            }
        }
        mPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passing false moves only the indicator while a page is dragged; the colours
                // change once a page is selected.
                setScrollPosition(position, positionOffset, false);
            }

            @Override
            public void onPageSelected(int position) {
                TabItem tab = getTabAt(position);
                // Skips the tab that is already selected, so a pager change caused by selectTab
                // does not also fire onTabReselected.
                if (tab != null && tab != mSelected) {
                    selectTab(tab, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        pager.addOnPageChangeListener(mPageListener);
        // Matches the row to the pager's current page with fromUser false; if that tab is already
        // selected, as the first added tab is for page 0, the listener gets onTabReselected.
        selectTab(pager.getCurrentItem());
    }

    /** Moves the indicator between tab {@code position} and the next one by {@code offset} (0..1). */
    public void setScrollPosition(int position, float offset, boolean updateSelectedText) {
        mScrollPosition = position;
        mScrollOffset = offset;
        if (updateSelectedText) {
            // The nearest tab becomes selected for its colours only, with no listener calls:
            // position 1 with offset 0.6 rounds to tab 2.
            TabItem tab = getTabAt(Math.round(position + offset));
            if (tab != null) {
                mSelected = tab;
                applyTabTextColors(mNormalColor, mSelectedColor);
            }
        }
        invalidate();
    }

    // ---- look ----

    public void setTabMode(int mode) {
        mMode = mode;
        // Existing tabs are restyled and get new layout params, so this setter and the other style
        // setters also affect tabs added before them.
        relayoutTabs();
    }

    public void setRequestedTabMinWidth(int width) {
        mMinTabWidth = width;
        relayoutTabs();
    }

    public void setTabPaddingStartEnd(int padding) {
        mPaddingStartEnd = padding;
        relayoutTabs();
    }

    public void setTabPaddingTopBottom(int top, int bottom) {
        mPaddingTop = top;
        mPaddingBottom = bottom;
        relayoutTabs();
    }

    public void setTabTextSize(float sizePx) {
        mTextSize = sizePx;
        relayoutTabs();
    }

    /** Text size of a tab title that needs two lines. */
    public void setTabTextMultiLineSize(float sizePx) {
        mMultiLineTextSize = sizePx;
        relayoutTabs();
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        applyTabTextColors(normalColor, selectedColor);
    }

    public void updateTabTextColors(int normalColor, int selectedColor) {
        applyTabTextColors(normalColor, selectedColor);
    }

    public void applyTabTextColors(int normalColor, int selectedColor) {
        // The colours are stored so that later selections and new tabs use them; only each tab's
        // text view is coloured, never a custom view.
        mNormalColor = normalColor;
        mSelectedColor = selectedColor;
        for (TabItem tab : mTabs) {
            boolean selected = tab == mSelected;
            tab.getTextView().setTextColor(selected ? selectedColor : normalColor);
            // The typeface is changed only while bold-on-selected is on; setBoldOnlyOnSelected
            // resets every tab to the default typeface when it is turned off.
            if (mBoldOnlyOnSelected) {
                tab.getTextView().setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
            tab.getView().setSelected(selected);
        }
    }

    public void setBoldOnlyOnSelected(boolean bold) {
        if (mBoldOnlyOnSelected && !bold) {
            for (TabItem tab : mTabs) {
                tab.getTextView().setTypeface(Typeface.DEFAULT);
            }
        }
        mBoldOnlyOnSelected = bold;
        applyTabTextColors(mNormalColor, mSelectedColor);
    }

    public void setSelectedTabIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    /** Indicator width in pixels; 0 spans the tab. */
    public void setSelectedTabIndicatorWidth(int width) {
        mIndicatorWidth = width;
        invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public void setSelectedTabIndicatorRadius(float radius) {
        mIndicatorRadius = radius;
        invalidate();
    }

    /** Draws a thin line along the bottom of the row. */
    public void setDrawBottomLine(boolean draw) {
        mDrawBottomLine = draw;
        invalidate();
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        if (mMode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void styleTab(TabItem tab) {
        View v = tab.getView();
        v.setPadding(mPaddingStartEnd, mPaddingTop, mPaddingStartEnd, mPaddingBottom);
        v.setMinimumWidth(mMinTabWidth);
        TextView text = tab.getTextView();
        // A title gets two lines only when a multi-line size is set and its text contains a
        // newline; every other title stays single-line at mTextSize.
        boolean twoLines = mMultiLineTextSize > 0 && tab.mText != null && tab.mText.toString().contains("\n");
        text.setSingleLine(!twoLines);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, twoLines ? mMultiLineTextSize : mTextSize);
    }

    private void relayoutTabs() {
        for (TabItem tab : mTabs) {
            styleTab(tab);
            tab.getView().setLayoutParams(tabLayoutParams());
        }
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int height = getHeight();
        if (mDrawBottomLine) {
            // The canvas is in scrolled content coordinates, so starting at getScrollX keeps the 1
            // px line under the visible part of the row.
            canvas.drawRect(getScrollX(), height - 1, getScrollX() + getWidth(), height, mLinePaint);
        }
        TabItem tab = getTabAt(mScrollPosition);
        if (tab == null || mIndicatorHeight <= 0) {
            return;
        }
        View v = tab.getView();
        float left = v.getLeft();
        float right = v.getRight();
        TabItem next = getTabAt(mScrollPosition + 1);
        // The edges move linearly toward the next tab: tab 0 at 0..100 and tab 1 at 100..260, with
        // offset 0.5, give 50..180.
        if (next != null && mScrollOffset > 0f) {
            left += (next.getView().getLeft() - left) * mScrollOffset;
            right += (next.getView().getRight() - right) * mScrollOffset;
        }
        // A set width keeps the same centre: for 50..180 and width 40, the centre 115 gives
        // 95..135.
        if (mIndicatorWidth > 0) {
            float center = (left + right) / 2f;
            left = center - mIndicatorWidth / 2f;
            right = center + mIndicatorWidth / 2f;
        }
        mRect.set(left, height - mIndicatorHeight, right, height);
        canvas.drawRoundRect(mRect, mIndicatorRadius, mIndicatorRadius, mIndicatorPaint);
    }
}
