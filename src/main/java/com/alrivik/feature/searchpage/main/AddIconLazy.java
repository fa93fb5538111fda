/*
 * A Runnable that, when run, asks the shared MessageCenter to show the current web window.
 */
package com.alrivik.feature.searchpage.main;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageCenter;

public final class AddIconLazy implements Runnable {
    @Override
    public final void run() {
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_CURRENT_WEBWINDOW);
    }
}
