/*
 * A window with swipe gestures turned off and an opaque black background that holds one
 * CalculationSampleView. It passes the callbacks through so the view's back icon can close it.
 */
package com.alrivik.feature.study.main.oralcalculation.sample;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import samplewindow.SampleWindowCallbacks;

/**
 * 展示口算识别样例窗口
 */
public class CalculationSampleWindow extends AbsWindow {


    public CalculationSampleWindow(Context context, SampleWindowCallbacks callbacks) {
        super(context);
        setEnableSwipeGesture(false);
        setBackgroundColor(0xFF000000);
        CalculationSampleView sampleView = new CalculationSampleView(context, callbacks);
        getLayerContainer().addView(sampleView);
    }
}
