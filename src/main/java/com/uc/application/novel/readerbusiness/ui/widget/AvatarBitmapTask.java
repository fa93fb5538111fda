package com.uc.application.novel.readerbusiness.ui.widget;

import android.graphics.Bitmap;

/**
 * Posted by EntryIconTarget to a worker thread: styles the entry view from the loaded avatar.
 */
final class AvatarBitmapTask implements Runnable {
    private final ChatAgentEntryView.AvatarCallback callback;
    private final Bitmap bitmap;

    AvatarBitmapTask(ChatAgentEntryView.AvatarCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ChatAgentEntryView.applyAvatarBitmap(callback.outer, bitmap);
    }
}
