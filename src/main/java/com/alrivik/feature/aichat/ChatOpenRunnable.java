/*
 * Runnable that asks the ChatOpenHelper singleton to request the action upload.
 */
package com.alrivik.feature.aichat;

public final class ChatOpenRunnable implements Runnable {
    @Override
    public final void run() {
        ChatOpenHelper.INSTANCE.requestActionUpload();
    }
}
