package com.alrivik.feature.ucache;

import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

/**
 * Answers the bundle downloads of the cache module. A download asks with
 * MSG_UCACHE_INTERCEPT_DOWNLOAD and an Object[] of {bundle name, ValueCallback<Boolean>}; the
 * callback gets true, so the download goes on through the adapter, which applies its own error
 * limit. MSG_INIT_UCACHE_FINISH records that the module has started.
 */
public class UCacheController extends BaseController {

    private boolean mInitFinished;

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_INIT_UCACHE_FINISH) {
            mInitFinished = true;
        } else if (what == MessageDef.MSG_UCACHE_INTERCEPT_DOWNLOAD) {
            if (msg == null || !(msg.obj instanceof Object[])) {
                return;
            }
            Object[] args = (Object[]) msg.obj;
            if (args.length >= 2 && args[1] instanceof ValueCallback) {
                ((ValueCallback<Boolean>) args[1]).onReceiveValue(Boolean.TRUE);
            }
        }
    }
}
