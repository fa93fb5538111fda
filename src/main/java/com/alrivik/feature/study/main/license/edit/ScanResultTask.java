/*
 * Merges the result of a finished scan into the current edit session. The first page of the
 * scanned session is added at the given index, the session is published back to the view model,
 * the scan result goes to the controller, and the view is refreshed. Any throwable, including a
 * null session, an empty page list or a failed future, sets the process state to Pair(1, false)
 * and shows a toast.
 */
package com.alrivik.feature.study.main.license.edit;

import android.util.Pair;
import android.widget.Toast;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.concurrent.Future;

public final class ScanResultTask implements Runnable {
    public final LicenseCardEditController.ScanStepHandler handler;
    public final LicenseCardEditViewModel viewModel;
    public final ListenableFuture future;
    public final int index;

    public ScanResultTask(LicenseCardEditController.ScanStepHandler handler, LicenseCardEditViewModel viewModel, ListenableFuture future, int index) {
        this.handler = handler;
        this.viewModel = viewModel;
        this.future = future;
        this.index = index;
    }

    @Override
    public final void run() {
        LicenseCardEditViewModel viewModel = this.viewModel;
        Future future = this.future;
        int index = this.index;
        LicenseCardEditController.ScanStepHandler handler = this.handler;
        try {
            LicenseEditSession session = viewModel.getEditSession();
            // get() blocks until the future finishes, so this task belongs on a point where the
            // future is already done, such as its completion listener.
            LicenseEditSession scanResult = (LicenseEditSession) future.get();
            // Only the first page of the scan result is merged; any other pages are not.
            session.tryAddPage(index, scanResult.getPages().get(0));
            viewModel.setEditSession(session, false);
            LicenseCardEditController.handleScanResult(handler.controller, scanResult);
            viewModel.refresh();
        } catch (Throwable throwable) {
            // The catch covers every step above, so a failure after the page was added still marks
            // the process as failed.
            viewModel.getProcessState().update(new Pair<>(1, false));
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.LicenseCardEditController_5ba17aa9), Toast.LENGTH_SHORT);
        }
    }
}
