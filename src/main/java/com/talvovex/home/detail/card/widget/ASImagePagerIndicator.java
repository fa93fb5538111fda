/*
 * Draws a row of thin segments, one for each real page of a pager, and marks every segment up to
 * the current page as selected, which gives a progress-bar look. setViewPager detaches the
 * listener from any previous pager, rebuilds the segments from the new adapter, reattaches the
 * listener and syncs to the current item. Each segment is a plain View with a state drawable:
 * solid white with 1dp corners when selected, and white at 25% alpha with 0.5dp corners otherwise.
 */
package com.talvovex.home.detail.card.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.uc.framework.resources.ThemeDrawable;
import com.alrivik.feature.solvirex.vp.QkSolviRexViewPager;
import com.alrivik.feature.solvirex.vp.autoloop.loopvp.LoopPagerAdapter;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class ASImagePagerIndicator extends LinearLayout {
    public ASImagePagerIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private QkSolviRexViewPager viewPager;

    public void setViewPager(QkSolviRexViewPager pager) {
        // The listener is removed from the old pager only when a different pager is passed in.
        if (viewPager != null && viewPager != pager) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        buildNums();
        // Removing before adding keeps a repeated call with the same pager from registering the
        // listener twice.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        int pos = viewPager.getCurrentItem();
        // The listener is called directly so the segments match the pager's current item at once,
        // without waiting for a page change.
        pageChangeListener.onPageSelected(pos);
    }

    private final QkSolviRexViewPager.PageChangeListener pageChangeListener
            = new QkSolviRexViewPager.PageChangeListener() {
        @Override
        public void onPageScrolled(int position, float
                positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }
            setPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private int getRealCount() {
        // A looping adapter's getCount may differ from the number of real pages, so its
        // getRealCount is used instead.
        if (viewPager.getAdapter() instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) viewPager.getAdapter()).getRealCount();
        }
        return viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    private void buildNums() {
        removeAllViews();
        int count = getRealCount();
        if (count <= 0) {
            return;
        }
        for (int nums = 0; nums < count; ++nums) {
            View view = new View(getContext());
            ThemeDrawable shape = new ThemeDrawable();
            final int[] s_s = new int[]{android.R.attr.state_selected};
            int selectedRadius = DimenUtil.dpToPx(1.0f);
            shape.addState(s_s, ResourceUtil.getRoundRectDrawable(selectedRadius, selectedRadius, selectedRadius,
                    selectedRadius, -1));
            int normalRadius = DimenUtil.dpToPx(0.5f);
            shape.addState(new int[]{}, ResourceUtil.getRoundRectDrawable(normalRadius, normalRadius, normalRadius,
                    normalRadius, ResourceUtil.getColorWithAlpha(-1, 0.25f)));
            view.setBackground(shape);
            // Width 0 with weight 1 splits the row width evenly among the segments; each segment
            // is 1dp tall with 1dp margins on the left and right.
            LinearLayout.LayoutParams num = new LinearLayout.LayoutParams(0,
                    DimenUtil.dpToPx(1.0f), 1.0f);
            num.leftMargin = num.rightMargin = DimenUtil.dpToPx(1.0f);
            addView(view, num);
        }
        // Right after a rebuild, only the first segment is selected.
        setPosition(0);
    }

    private void setPosition(int position) {
        for (int pos = 0; pos < getChildCount(); ++pos) {
            // Selects every segment at or before the position: with four segments and position 2,
            // segments 0, 1 and 2 are selected and segment 3 is not.
            getChildAt(pos).setSelected(pos <= position);
        }
    }
}
