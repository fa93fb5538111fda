/*
 * Runnable whose only work is calling ASHomeCreateBaseCardPresenter.showDeletingToast on whichever
 * thread runs it.
 */
package com.talvovex.home.tab.create_v2.card;

public final class CardPresenterTaskRunnable implements Runnable {
    @Override
    public final void run() {
        ASHomeCreateBaseCardPresenter.showDeletingToast();
    }
}
