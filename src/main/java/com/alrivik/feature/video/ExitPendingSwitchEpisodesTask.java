/*
 * When run, forwards a message's obj payload on the message bus as
 * MSG_EXIT_PENDING_SWITCH_EPISODES_SHELL_PLAYER, with both int arguments zero.
 */
package com.alrivik.feature.video;

import android.os.Message;

import com.ucweb.common.util.msg.MessageDef;

import messagebus.MessageBus;

public final class ExitPendingSwitchEpisodesTask implements Runnable {
    public ExitPendingSwitchEpisodesTask(Message message) {
        this.message = message;
    }

    /**
     * Only its obj field is read, and only at run time.
     */
    public final Message message;

    @Override
    public final void run() {
        MessageBus.getInstance().sendMessageWithObj(MessageDef.MSG_EXIT_PENDING_SWITCH_EPISODES_SHELL_PLAYER, 0, 0, message.obj);
    }

}
