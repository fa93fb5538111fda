/*
 * Waits for the OCR edit data to become FULL. Each change notification rereads the current edit
 * data, and the first time its state is FULL the observer detaches, turns the handler's loading
 * state off and runs onFull.
 */
package com.alrivik.feature.study.imageocr.interact;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.imageocr.viewmodel.OCREditData;

import ocrmodel.OCRViewModel;

public class FullStateObserver implements Observer<Object> {
    final AbsInteractHandler handler;
    final OCRViewModel viewModel;
    final Runnable onFull;

    FullStateObserver(AbsInteractHandler handler, OCRViewModel viewModel, Runnable onFull) {
        this.handler = handler;
        this.viewModel = viewModel;
        this.onFull = onFull;
    }

    @Override
    public void onChanged(Object objects) {
        OCRViewModel viewModel = this.viewModel;
        final OCREditData editData = (OCREditData) viewModel.getEditData().getValue();
        if (editData != null && editData.getDataState() == OCREditData.DataState.FULL) {
            // Detaching before anything else means later changes no longer reach this observer, so
            // onFull runs at most once.
            viewModel.getEditDataChanged().removeObserver(this);
            handler.updateLoadingState(viewModel, false);
            if (onFull != null) {
                onFull.run();
            }
        }
    }
}
