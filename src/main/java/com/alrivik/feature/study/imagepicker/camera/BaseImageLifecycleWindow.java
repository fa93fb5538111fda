/*
 * Abstract camera-picker window that keeps the PickerOptions it was built with and leaves its
 * title bar, content and bottom bar views for subclasses to build. The camera lifecycle callbacks
 * it implements are empty here, so a subclass overrides only the ones it needs.
 */
package com.alrivik.feature.study.imagepicker.camera;

import android.content.Context;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.imagepicker.PickerOptions;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.study.camera2.StudyCameraLifecycleListener;

public abstract class BaseImageLifecycleWindow extends AbsWindow implements StudyCameraLifecycleListener {
    private static transient ISurgeon $surgeonFlag;
    public PickerOptions pickerContext;

    public BaseImageLifecycleWindow(Context context, PickerOptions pickerOptions) {
        super(context);
        pickerContext = pickerOptions;
    }

    public abstract View getBottomBar();

    public abstract View getContentView();

    public abstract View getTitleBar();

    @Override
    public void onPause() {

    }

    @Override
    public void onResume3() {

    }

    /**
     * Returns the options passed to the constructor, unless the surgeon dispatcher handles key
     * "1"; in that case the dispatcher's result, cast to PickerOptions, is returned instead.
     */
    public PickerOptions getImagePickerContext() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (PickerOptions) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return pickerContext;
    }

    @Override
    public void onStop4() {

    }

    @Override
    public void onCreate2() {

    }
}
