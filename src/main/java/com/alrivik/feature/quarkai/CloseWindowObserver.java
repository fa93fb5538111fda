package com.alrivik.feature.quarkai;

import androidx.lifecycle.Observer;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageCenter;

/** A close request (true) asks the controller to close the AI home window. */
final class CloseWindowObserver implements Observer<Boolean> {
    @Override
    public void onChanged(Boolean close) {
        if (close == Boolean.TRUE) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_CLOSE_QUARK_AI_HOME_WINDOW, 0, 0, null);
        }
    }
}
