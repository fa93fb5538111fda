/*
 * Draws a row of thin bars for a ViewPager, one equal-width child per adapter page, and keeps them
 * in step with the pager. setViewPager rebuilds the bars from the adapter count and registers one
 * shared page-change listener. On each page selection, that listener marks the bars up to the new
 * page as selected. The bars are built only inside setViewPager, so a later change in the
 * adapter's count shows only after setViewPager runs again.
 */
package com.alrivik.feature.quamera.photoviewer.h5;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.uc.framework.resources.ThemeDrawable;
import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;

public class BaseImagePagerIndicator extends LinearLayout {

    private ViewPager viewPager;

    public BaseImagePagerIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * One listener instance serves every pager this indicator is attached to. It reads the
     * viewPager field at call time, so it relies on setViewPager having stored a non-null pager
     * before any callback arrives.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // With no adapter or zero pages, selection leaves the bars untouched.
            if(viewPager.getAdapter() != null
                    && viewPager.getAdapter().getCount() > 0){
                setPosition(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Yields 0 when the pager has no adapter.
     */
    private int getRealCount() {
        return viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    // Marks every indicator up to and including the given position as selected
    private void setPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Fills like a progress bar: with 5 bars and position 2, bars 0, 1 and 2 are selected
            // and bars 3 and 4 are not.
            child.setSelected(i <= position);
        }
    }


    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager first, so its page changes stop driving these bars.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        // With a null pager or adapter, the old bars stay in place and no listener is registered.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        removeAllViews();
        int totalCount = getRealCount();
        if (totalCount > 0) {
            for (int i = 0; i < totalCount; i++) {
                View child = new View(getContext());
                ThemeDrawable themeDrawable = new ThemeDrawable();

                int selectedRadius = DimenUtil.dpToPx(1.0f);
                // Selected look is an opaque white rounded rect with 1dp corners.
                themeDrawable.addStateDrawable(new int[]{android.R.attr.state_selected},
                        ResourceUtil.createRoundRectDrawable(selectedRadius, selectedRadius, selectedRadius, selectedRadius, Color.WHITE));


                int normalRadius = DimenUtil.dpToPx(0.5f);
                // The empty state set is the entry for every other state: white at 25% alpha with
                // 0.5dp corners.
                themeDrawable.addStateDrawable(new int[]{}, ResourceUtil.createRoundRectDrawable(normalRadius, normalRadius, normalRadius, normalRadius,
                        ResourceUtil.getColorWithAlpha(Color.WHITE, 0.25f)));
                child.setBackground(themeDrawable);

                // Zero width with weight 1 splits the row evenly, so four pages give four equal
                // bars, each 1dp tall with 1dp margins on both sides.
                LayoutParams layoutParams = new LayoutParams(0, DimenUtil.dpToPx(1.0f), 1.0f);
                layoutParams.leftMargin = layoutParams.rightMargin = DimenUtil.dpToPx(1.0f);
                addView(child, layoutParams);
            }
            setPosition(0);
        }

        // Removing before adding keeps the listener from being registered twice on the same pager.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        int currentItem = viewPager.getCurrentItem();
        // Calling the listener directly makes the bars match the pager's current page rather than
        // the page 0 set above.
        pageChangeListener.onPageSelected(currentItem);
    }
}
