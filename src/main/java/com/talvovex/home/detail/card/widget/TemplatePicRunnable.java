/*
 * Runnable that calls ASDetailTemplatePicView.showLoading when run.
 */
package com.talvovex.home.detail.card.widget;

public final class TemplatePicRunnable implements Runnable {

    @Override
    public final void run() {
        ASDetailTemplatePicView.showLoading();
    }
}
