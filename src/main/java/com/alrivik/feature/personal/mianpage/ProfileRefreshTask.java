package com.alrivik.feature.personal.mianpage;

/**
 * Dispatched when the account settings page is attached: after the cached account has been drawn,
 * fetches the profile again and lets the presenter redraw the page with it.
 */
final class ProfileRefreshTask implements Runnable {
    private final AccountSettingPresenter presenter;

    ProfileRefreshTask(AccountSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.refreshAccountInfo();
    }
}
