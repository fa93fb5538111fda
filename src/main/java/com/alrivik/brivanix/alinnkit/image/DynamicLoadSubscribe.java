/*
 * Observable source that starts a library load when subscribed. TorraVelLoadListener then emits
 * the stored value on success or an error on failure.
 */
package com.alrivik.brivanix.alinnkit.image;

import dynamicload.LibLoader;
import io.reactivex.ObservableEmitter;

public final class DynamicLoadSubscribe implements io.reactivex.ObservableOnSubscribe {

    public final Object value;

    public DynamicLoadSubscribe(Object value) {
        this.value = value;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        LibLoader.load(new TorraVelLoadListener(emitter, this.value));
    }
}
