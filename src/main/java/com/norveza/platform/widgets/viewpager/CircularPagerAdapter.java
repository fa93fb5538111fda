package com.norveza.platform.widgets.viewpager;

import android.view.ViewGroup;

/**
 * A {@link PagerAdapter} that adds capabilities for circular navigation.
 * Consider implementing this instead of {@code PagerAdapter} for use with {@link CircularViewPager}.
 */
public abstract class CircularPagerAdapter extends RecyclingPagerAdapter {
    private CircularViewPager pager;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages beyond the item count map back by modulo; for example, page 7 with 3 items is
        // index 1.
        int realPosition = toRealPosition(position);
        super.destroyItem(container, realPosition, object);
    }

    public void setPager(CircularViewPager pager) {
        this.pager = pager;
    }

    /**
     * Converts a page position to the real position of its represented data.
     * In circular navigation, the value returned by {@link CircularViewPager#getCurrentItem()}
     * refers to the page instead of the real data, hence this conversion.
     */
    public final int toRealPosition(int position) {
        int realCount = getRealCount();
        // With zero items the position is returned unchanged, so there is no modulo by zero.
        if (realCount > 0) {
            return position % realCount;
        } else {
            return position;
        }
    }

    /**
     * Returns the real count to be used for circular navigation.
     */
    public abstract int getRealCount();

    @Override
    public final int getCount() {
        // In circular mode a huge count lets paging go on endlessly; a single item is not looped
        if (pager != null
                && !pager.isCircularEnabled()) {
            return getRealCount();
        } else {
            int count = getRealCount();
            if (count <= 1) {
                return count;
            } else {
                // Two or more items report Integer.MAX_VALUE when circular.
                return Integer.MAX_VALUE;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        // The base adapter only ever sees real positions, so its position map is keyed by data
        // index.
        return super.instantiateItem(container, realPosition);
    }
}
