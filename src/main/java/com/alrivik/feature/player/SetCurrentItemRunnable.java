/*
 * Moves the adapter's view pager to a page without smooth scrolling when run.
 */
package com.alrivik.feature.player;

public final class SetCurrentItemRunnable implements Runnable {
    public final SeriesVideoPagingAdapter host;
    public final int position;

    public SetCurrentItemRunnable(SeriesVideoPagingAdapter seriesVideoPagingAdapter, int position) {
        this.host = seriesVideoPagingAdapter;
        this.position = position;
    }

    @Override
    public final void run() {
        // setCurrentItem is skipped when the pager already shows this position.
        if (SeriesVideoPagingAdapter.getViewPager(this.host).getCurrentItem() != this.position) {
            SeriesVideoPagingAdapter.getViewPager(this.host).setCurrentItem(this.position, false);
        }
    }
}
