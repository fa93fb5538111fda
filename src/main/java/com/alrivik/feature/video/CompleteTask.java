/*
 * Runnable that, when the presenter has a player, sends it message 29020 with the file id under
 * key 6 and TRUE under key 26. The MessageBundle comes from obtain() and is recycled once the call
 * returns.
 */
package com.alrivik.feature.video;

import message.MessageBundle;

public final class CompleteTask implements Runnable {
    public final BaseVideoViewPresenter presenter;
    public final String fileId;

    public CompleteTask(BaseVideoViewPresenter p, String s) {
        this.presenter = p;
        this.fileId = s;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter p = presenter;
        if (p.player != null) {
            MessageBundle b = MessageBundle.obtain();
            b.put(6, fileId);
            b.put(26, Boolean.TRUE);
            p.player.handleMessage(29020, b, null);
            b.recycle();
        }
    }
}
