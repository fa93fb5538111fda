/*
 * Reports an account-check exposure, with the number of detected accounts, each time its dialog is
 * shown; the state is read at show time, not when the listener is built.
 */
package com.uc.application.novel.bookshelf.detector.ui;

import android.content.DialogInterface;

import com.uc.application.novel.bookshelf.detector.data.AccountDetectorState;

import bookshelf.stat.BookShelfStatHelper;

public final class DetectorShowListener implements DialogInterface.OnShowListener {
    public DetectorShowListener(AccountDetectorState state) {
        this.state = state;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // state.getAccounts() may be null; that is reported as zero accounts.
        BookShelfStatHelper.reportAccountCheckingExpose(state.getAccounts() == null ? 0 : state.getAccounts().size());
    }

    public final AccountDetectorState state;
}
