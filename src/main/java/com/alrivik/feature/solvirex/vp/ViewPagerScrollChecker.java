package com.alrivik.feature.solvirex.vp;

/**
 * A view inside a QkSolviRexViewPager that decides for itself whether a drag over it belongs to
 * the view or to the pager.
 */
public interface ViewPagerScrollChecker {

    /**
     * Whether this view takes part in the decision for a touch at (x, y), in the view's own
     * coordinates.
     */
    boolean canViewScrollInViewPager(int x, int y);

    /**
     * Whether the drag belongs to this view, so the pager must not page. x is the drag's delta
     * along the pager's paging axis, y the delta across it.
     */
    boolean determineViewScrollInViewPager(int x, int y);
}
