/*
 * Opens the oral-calculation sample window when a message with the matching id arrives. It builds
 * a SampleWindowCallbacks around the window manager, links it both ways with a new
 * CalculationSampleWindow, and then pushes the window. Notifications are ignored.
 */
package com.alrivik.feature.study.main.oralcalculation.sample;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import samplewindow.SampleWindowCallbacks;

/**
 * 口算识别样例窗口
 */
public class CalculationSampleController extends BaseController {

    @Override
    public void onMessage(int msgId, Message msg) {
        if(msgId != MessageDef.MSG_OPEN_CALCULATION_SAMPLE_WINDOW) {
            return;
        }
        SampleWindowCallbacks sampleWindowCallbacks = new SampleWindowCallbacks(getWindowManager());
        CalculationSampleWindow sampleWindow = new CalculationSampleWindow(getContext(), sampleWindowCallbacks);
        sampleWindow.setWindowCallBacks(sampleWindowCallbacks);
        // The callbacks and the window point to each other, so both links are set before the
        // window is pushed.
        sampleWindowCallbacks.bindWindow(sampleWindow);
        getWindowManager().pushWindow(sampleWindow, false);
    }

    @Override
    public void onNotification(int msgId, Message msg) {
    }
}
