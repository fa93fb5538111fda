/*
 * Runs after picked photos have been handed to the process. It reports a capture stat for the
 * camera, then passes the prepared picker result to the callback that asked for the pick, if there
 * is one.
 */
package com.alrivik.feature.study.main.ai;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.imagepicker.PickerResult;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;

import java.util.HashMap;

import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.BottomMenuPresenter;

import stats.CameraStatsReporter;

public final class PickerCallback implements ValueCallback {
    public final VqaPickerHandler handler;
    public final ValueCallback<PickerResult> callback;
    /**
     * Built by VqaPickerHandler.pickImages with code 300 and passed through unchanged.
     */
    public final PickerResult result;

    public PickerCallback(VqaPickerHandler handler, ValueCallback<PickerResult> callback, PickerResult result) {
        this.handler = handler;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void onReceiveValue(Object o) {
        // The value is cast but never read, so true and false lead to the same stat and callback.
        // A value that is not a Boolean throws ClassCastException.
        Boolean bool = (Boolean) o;
        VqaPickerHandler handler = this.handler;
        HashMap<String, String> hashMap = new HashMap<>();
        // The stat uses the current camera sub-tab, the provider's stat params and the bottom
        // menu's rotation, all read from the same process's view model provider, plus an empty
        // extra map.
        CameraStatsReporter.reportCapture((CameraSubTabID) VQAMultiTakePicProcess.getViewModelProvider(handler.process).getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue(), VQAMultiTakePicProcess.getViewModelProvider(handler.process).getStatParams(), "default", "photo", StudyTopicTabManager.getRotation(VQAMultiTakePicProcess.getViewModelProvider(handler.process).getViewModel(BottomMenuPresenter.class)), hashMap);
        ValueCallback<PickerResult> valueCallback = this.callback;
        // Null when the pick came through handleResult; then only the stat is sent.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(this.result);
        }
    }
}
