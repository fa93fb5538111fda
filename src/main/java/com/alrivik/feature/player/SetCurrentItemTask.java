/*
 * Moves the pager's ViewPager to the stored position without smooth scrolling, and makes no call
 * when that page is already current.
 */
package com.alrivik.feature.player;

public final class SetCurrentItemTask implements Runnable {
    /**
     * Page index captured at construction and applied when the task runs.
     */
    public final int position;
    public final PlayerPager skip;

    public SetCurrentItemTask(PlayerPager playerPager, int position) {
        this.skip = playerPager;
        this.position = position;
    }

    @Override
    public final void run() {
        PlayerPager skip = this.skip;
        int currentItem = PlayerPager.getViewPager(skip).getCurrentItem();
        int position = this.position;
        if (currentItem != position) {
            PlayerPager.getViewPager(skip).setCurrentItem(position, false);
        }
    }
}
