/*
 * A Runnable that, when run, hands HomeToolBarPresenter.applyLatestToolbarItems for the held
 * presenter to ThreadManager.post instead of calling it inline.
 */
package com.alrivik.feature.webwindow;

import com.ucweb.common.util.thread.ThreadManager;

public final class HomeToolBarTask implements Runnable {
    public final HomeToolBarPresenter presenter;
    public HomeToolBarTask(HomeToolBarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        HomeToolBarPresenter presenter = this.presenter;
        ThreadManager.post(() -> HomeToolBarPresenter.applyLatestToolbarItems(presenter));
    }
}
