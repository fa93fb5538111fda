/*
 * Pairs a wrap-content ViewPager with a PointPageIndicator from one inflated layout, styling the
 * dots from drawable resources with 5 dp spacing. setPagerAdapter binds the pager and the dots,
 * and refreshPages updates the page data and dot visibility. setOnPageChangeListener keeps at most
 * one outside listener on the pager.
 */
package com.norveza.platform.widgets.viewpager;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;

public class SlidePagerLayout extends FrameLayout {
    private PointPageIndicator pageIndicator;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private WrapContentHeightViewPager viewPager;

    public SlidePagerLayout(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.slide_pager_layout, this);
        this.viewPager = (WrapContentHeightViewPager) findViewById(R.id.slide_view_pager);
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
        this.pageIndicator = (PointPageIndicator) findViewById(R.id.slide_page_indicator);
        int unselectedShape = R.drawable.indicator_unselected_shape;
        int selectedShape = R.drawable.indicator_selected_shape;
        Resources res = this.pageIndicator.getResources();
        // The dot size follows setDrawables' rule, so only bitmap resources resize the dots.
        this.pageIndicator.setDrawables(res.getDrawable(unselectedShape), res.getDrawable(selectedShape));
        // The 5 dp gap replaces the indicator's 10 dp default.
        this.pageIndicator.setItemSpacing(DensityUtils.dpToPx(context, 5.0f));
    }

    /**
     * Hides the dots unless there is more than one page, then refreshes the pages. The
     * indicator is invalidated because it recounts pages when it draws.
     */
    public void refreshPages() {
        PagerAdapter adapter = this.viewPager.getAdapter();
        if (adapter != null) {
            this.pageIndicator.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
            this.pageIndicator.invalidate();
        }
    }

    /**
     * ViewPager's one-argument setCurrentItem animates once the pager has been laid out.
     */
    public void setCurrentItem(int item) {
        this.viewPager.setCurrentItem(item);
    }

    /**
     * The old listener is removed before the new one is added, so a replacement never leaves two
     * attached; the indicator uses the pager's separate single-listener slot.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
        this.pageChangeListener = listener;
        this.viewPager.addOnPageChangeListener(listener);
    }

    /**
     * Binding after setAdapter resets the indicator to page 0 for the new adapter. Dot visibility
     * stays as it was until refreshPages runs.
     */
    public void setPagerAdapter(RecyclingPagerAdapter adapter) {
        this.viewPager.setAdapter(adapter);
        this.pageIndicator.setViewPager(this.viewPager);
    }

    public SlidePagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SlidePagerLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initialize(context);
    }
}
