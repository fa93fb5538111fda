/*
 * Runnable that first dismisses the print manager and then asks the message bus to load a URL,
 * passing the URL in the params' tabId field.
 */
package com.alrivik.feature.study.edit.export;

import com.ucweb.common.util.msg.MessageDef;
import com.alrivik.feature.webwindow.WebWindowParams;

import messaging.MessageBus;
import printing.PrintManager2;

public final class LoadUrlRunnable implements Runnable {
    public final String url;

    public LoadUrlRunnable(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        WebWindowParams params = new WebWindowParams();
        params.tabId = url;
        PrintManager2.getInstance().dismiss();
        MessageBus.getInstance().send(MessageDef.LOAD_URL, 0, 0, params);
    }
}
