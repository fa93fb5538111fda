/*
 * Sends LOAD_URL_BY_URLONLY through the message center with the captured URL as the message object
 * and both int arguments 0.
 */
package com.alrivik.feature.deeplink.handler;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageCenter;

public final class LoadUrlRunnable implements Runnable {
    public final String url;

    public LoadUrlRunnable(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL_BY_URLONLY, 0, 0,
                (Object) url);
    }
}
