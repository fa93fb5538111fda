package com.alrivik.feature.nearby;

import android.os.Message;

import com.alrivik.startup.task.InitNearbyTask;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Sets the nearby-devices SDK up once, off the main thread, when the nearby feature is first
 * asked for (MSG_INIT_NEARBY_CONTROLLER or MSG_INIT_NEARBY).
 */
public class NearbyController extends BaseController {

    private boolean mInitialized;

    @Override
    public void onMessage(int what, Message msg) {
        if ((what == MessageDef.MSG_INIT_NEARBY_CONTROLLER || what == MessageDef.MSG_INIT_NEARBY) && !mInitialized) {
            mInitialized = true;
            ThreadManager.execute(InitNearbyTask::setupNearbySdk);
        }
    }
}
