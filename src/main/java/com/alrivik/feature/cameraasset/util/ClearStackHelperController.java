package com.alrivik.feature.cameraasset.util;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;

/**
 * Clears windows off the current stack: back to the window with a tag (the message's object), or
 * just the window on top.
 */
public class ClearStackHelperController extends BaseController {
    @Override
    public void onMessage(int what, Message msg) {
        WindowManager2 manager = getWindowManager();
        if (manager == null) {
            return;
        }
        if (what == MessageDef.MSG_CLEAR_STACK_TO_WINDOW_BY_TAG) {
            if (msg != null && msg.obj instanceof String) {
                manager.clearCurrentStackByTag((String) msg.obj);
            }
        } else if (what == MessageDef.MSG_POP_CURRENT_WINDOW) {
            manager.popCurrentWindow();
        }
    }
}
