/*
 * Keeps the page dots of a ShareMoreView in step with its pager: on each page selection it reads
 * the dots and the page count through the view's static accessors and recolours the dots again.
 */
package com.alrivik.feature.share.more;

import android.graphics.drawable.ColorDrawable;

import androidx.viewpager.widget.ViewPager;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

/** Marks the dot of the page shown in full colour and the other dots at 10% alpha. */
class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {

    final ShareMoreView moreView;

    IndicatorPageChangeListener(ShareMoreView moreView) {
        this.moreView = moreView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        RoundedImageView[] dots = ShareMoreView.getIndicatorViews(moreView);
        // Before the dots exist there is nothing to recolour.
        if (dots == null) {
            return;
        }
        // Stops at the smaller of the page count and the dot count, so surplus dots keep their
        // colour and the array is never overrun; with 3 pages and 4 dots, only dots 0 to 2 change.
        for (int i = 0; i < ShareMoreView.getPageCount(moreView) && i < dots.length; i++) {
            if (i == position) {
                dots[i].setImageDrawable(new ColorDrawable(ResourceUtil.getColor("default_iconcolor")));
            } else {
                dots[i].setImageDrawable(new ColorDrawable(ResourceUtil.getColorWithAlpha("default_iconcolor", 0.1f)));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
