/*
 * Turns an integer result code into a boolean posted to the camera settings module's result flag.
 * For example, -1 posts false, while 0 or any other value posts true. The argument must be an
 * Integer, because null or another type makes the cast or unboxing throw.
 */
package com.alrivik.feature.answer;

import functional.Callback2;

import kotlin.Unit;

import cameramodule.CameraSettingsModule;

public final class ResultFlagCallback implements Callback2 {
    public final CameraSettingsModule viewModel;

    public ResultFlagCallback(CameraSettingsModule cameraSettingsModule) {
        this.viewModel = cameraSettingsModule;
    }

    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        int intValue = ((Integer) obj).intValue();
        CameraSettingsModule viewModel2 = this.viewModel;
        if (intValue != -1) {
            viewModel2.getResultFlag().postValue(true);
        } else {
            viewModel2.getResultFlag().postValue(false);
        }
        return Unit.INSTANCE;
    }
}
