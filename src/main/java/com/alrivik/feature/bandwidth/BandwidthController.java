package com.alrivik.feature.bandwidth;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import app.bandwidth2.BandwidthManager;

/**
 * Starts the bandwidth manager (its core and resource handlers) when resource acceleration is
 * signalled (MSG_RESOURCE_ACCEL_SIGNAL); the manager starts once, later signals change nothing.
 */
public class BandwidthController extends BaseController {

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_RESOURCE_ACCEL_SIGNAL) {
            BandwidthManager.getInstance().init();
        }
    }
}
