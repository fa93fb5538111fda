package com.alrivik.feature.study.edit.sign.edit;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.SignStatReporter;
import com.alrivik.ui.toast.ToastManager;

import app.signedit.handlers.SignEditViewModelBase;

/**
 * Bottom panel callback of the titled sign window. Each button posts the same view model event as
 * the matching button of the plain window: close exits, confirm completes, the add buttons open
 * the handwriting, camera and album signs, and clear removes the signs. In auto-save mode the
 * camera and album imports are refused with a toast.
 */
public class AssetBatchRunnable implements SignLevel3BottomPanel.BottomPanelListener {
    final SignEditWindowB window;
    final SignEditViewModelBase viewModel;

    AssetBatchRunnable(SignEditWindowB window, SignEditViewModelBase viewModel) {
        this.window = window;
        this.viewModel = viewModel;
    }

    @Override
    public void onClose() {
        viewModel.getFirstList().postEvent(null);
    }

    @Override
    public void onConfirm() {
        viewModel.getSecondList().postEvent(null);
    }

    @Override
    public void onYes() {
    }

    @Override
    public void onNo() {
    }

    @Override
    public void onAddHandSign() {
        viewModel.getThirdList().postEvent(null);
        SignStatReporter.reportSignAdd(window.getNameContext(), viewModel);
    }

    @Override
    public void onAddCameraSign() {
        SignNameContext context = window.getNameContext();
        if (context.isAutoSave()) {
            ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_function_not_available_tips, Toast.LENGTH_LONG);
        } else {
            viewModel.getFifthList().postEvent(null);
            SignStatReporter.reportScanSignClick(context, viewModel);
        }
    }

    @Override
    public void onAddAlbumSign() {
        SignNameContext context = window.getNameContext();
        if (context.isAutoSave()) {
            ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_function_not_available_tips, Toast.LENGTH_LONG);
        } else {
            viewModel.getSixthList().postEvent(null);
            SignStatReporter.reportPhotoSignClick(context, viewModel);
        }
    }

    @Override
    public void onClear() {
        SignStatReporter.reportSignClear(window.getNameContext(), viewModel);
        viewModel.getFourthList().postEvent(null);
    }
}
