/*
 * Runnable that sends MessageDef.MSG_SHOW_VIDEO_SETTING through MessageCenter each time it runs,
 * with no data attached.
 */
package com.alrivik.feature.player.panel;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageCenter;

public final class ShowVideoSettingTask implements Runnable {
    @Override
    public final void run() {
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_VIDEO_SETTING);
    }
}
