package com.alrivik.feature.clouddrive.sniffer.floatball;

import com.alrivik.feature.clouddrive.sniffer.SnifferItem;
import com.alrivik.feature.video.constant.VideoConstant.ShellMode;
import com.ucweb.common.util.msg.MessageDef;

import message.MessageBundle;
import messaging.MessageBus;
import playback.CacheStatus;
import playback.CacheStatusExtra;

/**
 * Plays a sniffed video item (handlePlayAction posts it after the dialog refresh): the item's url
 * opens in the full-screen player, with its title and the page it was found on.
 */
final class WelleVex2WidgetManager implements Runnable {
    final SnifferItem item;

    WelleVex2WidgetManager(SnifferItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        MessageBundle extraData = MessageBundle.obtain();
        extraData.put(19, item.title);
        extraData.put(20, item.pageUrl);
        extraData.put(18, item.url);
        extraData.put(97, CacheStatus.DEFAULT);
        extraData.put(98, CacheStatusExtra.DEFAULT);
        extraData.put(33, ShellMode.FullScreen);
        MessageBus.getInstance().send(MessageDef.MSG_VIDEO_OPEN_FLOATING_PLAYER, 0, 0, extraData);
    }
}
