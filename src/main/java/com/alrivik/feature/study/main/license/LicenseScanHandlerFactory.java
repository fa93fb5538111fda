/*
 * Builds the step handler of a card scan by passing every argument unchanged to the
 * LicenseScanStepDefaultHandler constructor.
 */
package com.alrivik.feature.study.main.license;

import android.content.Context;

import com.alrivik.feature.study.main.license.model.LicenseEditCallback;
import com.alrivik.feature.study.main.license.model.LicenseScanStepDefaultHandler;

import app.camera.viewmodel.ChatContext2;
import scanstep.ScanActionListener;

/** Makes the step handler of a card scan. */
public final class LicenseScanHandlerFactory {

    /**
     * Private so the class is only used through its static method.
     */
    private LicenseScanHandlerFactory() {
    }

    /**
     * Each call returns a new handler; nothing is cached or shared between calls.
     */
    public static LicenseScanStepDefaultHandler create(Context context, LicenseCard card, ChatContext2 viewModelProvider,
                                                       ScanActionListener steps, LicenseEditCallback editCallback,
                                                       LicenseScanStepDefaultHandler.ScanListener scanListener) {
        return new LicenseScanStepDefaultHandler(context, card, viewModelProvider, steps, editCallback, scanListener);
    }
}
