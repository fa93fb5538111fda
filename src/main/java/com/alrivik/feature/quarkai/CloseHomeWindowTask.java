/*
 * Posts the message that closes the Quark AI home window, with zero arguments and no payload, each
 * time it runs.
 */
package com.alrivik.feature.quarkai;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageBus;

public final class CloseHomeWindowTask implements Runnable {
    @Override
    public final void run() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CLOSE_QUARK_AI_HOME_WINDOW, 0, 0, null);
    }
}
