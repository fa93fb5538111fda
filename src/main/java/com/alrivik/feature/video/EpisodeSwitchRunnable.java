package com.alrivik.feature.video;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * Posted on an episode switch shortly after the page's own (core) player was resumed: a core
 * player still showing full screen leaves it (MSG_VIDEO_EXIT_FULL_CORE_VIDEO_PLAYER), so only the
 * shell player shows while the next episode loads.
 */
public final class EpisodeSwitchRunnable implements Runnable {

    @Override
    public final void run() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_VIDEO_EXIT_FULL_CORE_VIDEO_PLAYER);
    }
}
