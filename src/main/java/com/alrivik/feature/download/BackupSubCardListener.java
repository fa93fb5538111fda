package com.alrivik.feature.download;

import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import messagebus.MessageBus;

/**
 * Opens the download page after a download was added (a video cache asked to show the page, or a
 * file download once its first-time guide has been shown). Callers run it off the main thread; the
 * page is opened on the main thread.
 */
public class BackupSubCardListener implements Runnable {

    @Override
    public void run() {
        ThreadManager.runOnUiThread(() -> MessageBus.getInstance().sendMessage(MessageDef.SHOW_DOWNLOAD));
    }
}
