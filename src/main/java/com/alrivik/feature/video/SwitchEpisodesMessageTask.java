/*
 * Runnable that forwards the obj of a stored Android Message through the MessageBus as the
 * exit-pending switch-episodes message, with both int arguments 0.
 */
package com.alrivik.feature.video;

import android.os.Message;

import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;

public final class SwitchEpisodesMessageTask implements Runnable {
    public final Message message;

    public SwitchEpisodesMessageTask(Message message) {
        this.message = message;
    }

    @Override
    public final void run() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_EXIT_PENDING_SWITCH_EPISODES_SHELL_PLAYER, 0, 0, this.message.obj);
    }
}
