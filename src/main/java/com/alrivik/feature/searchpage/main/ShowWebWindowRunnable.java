/*
 * When run, sends MSG_SHOW_CURRENT_WEBWINDOW through the message dispatcher singleton; it holds no
 * state.
 */
package com.alrivik.feature.searchpage.main;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageDispatcher;

public final class ShowWebWindowRunnable implements Runnable {
    @Override
    public final void run() {
        MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_SHOW_CURRENT_WEBWINDOW);
    }
}
