package com.alrivik.brivanix.alinnkit.image;

import com.bumptech.glide.Glide;

import appcontext.AppContextHolder;
import io.reactivex.ObservableEmitter;

/**
 * Loads the image at path as a bitmap (on the main thread, where the image loader starts its
 * requests) and hands it to the emitter through {@link BitmapTarget}.
 */
public final class ChatEntryManager implements Runnable {

    public final String path;

    public final ObservableEmitter emitter;

    public ChatEntryManager(String path, ObservableEmitter emitter) {
        this.path = path;
        this.emitter = emitter;
    }

    @Override
    public final void run() {
        Glide.with(AppContextHolder.getContext()).asBitmap().load(this.path).into(new BitmapTarget(this.emitter));
    }
}
