/*
 * Runnable that shows the create button's loading toast through ASDetailCardCreateBtn.Companion.
 */
package com.talvovex.home.detail.card.widget;

public final class CreateBtnRunnable implements Runnable {

    @Override
    public final void run() {
        ASDetailCardCreateBtn.Companion.showLoadingToast2();
    }
}
