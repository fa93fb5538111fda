/*
 * Runnable that reads the assembler's BookInfoListener and, when one is set, calls onBookInfoReady
 * with null instead of any book info.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook.type;

import app.audio.player.BookInfoListener;

public final class AudioBookFinishNotifier implements Runnable {
    public final OnlineVirtualAudioBookAssembler assembler;

    public AudioBookFinishNotifier(OnlineVirtualAudioBookAssembler onlineVirtualAudioBookAssembler) {
        this.assembler = onlineVirtualAudioBookAssembler;
    }

    @Override
    public final void run() {
        if (this.assembler.getCallback() != null) {
            // The getter is called again rather than reusing the first result, and the second null
            // check covers that fresh read.
            BookInfoListener callback = assembler.getCallback();
            if (callback != null) {
                callback.onBookInfoReady(null);
            }
        }
    }
}
