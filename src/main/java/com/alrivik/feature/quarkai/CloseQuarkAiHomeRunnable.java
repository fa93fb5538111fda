/*
 * Sends the close-home-window message with zero arguments and no payload when run, so the close
 * can be posted to a thread queue.
 */
package com.alrivik.feature.quarkai;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageCenter;

public final class CloseQuarkAiHomeRunnable implements Runnable {
    @Override
    public void run() {
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_CLOSE_QUARK_AI_HOME_WINDOW, 0, 0, null);
    }
}
