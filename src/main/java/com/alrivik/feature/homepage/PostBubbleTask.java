package com.alrivik.feature.homepage;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageCenter;

/**
 * The home page's bubble check (HomeToolBarController posts it 2 s after start and again when the
 * home page shows): asks the bubble controller to set up its bubbles, which then show while the
 * home page is visible. The controller does the set-up only once.
 */
public final class PostBubbleTask implements Runnable {
    @Override
    public final void run() {
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_INIT_BUBBLE_CMS);
    }
}
