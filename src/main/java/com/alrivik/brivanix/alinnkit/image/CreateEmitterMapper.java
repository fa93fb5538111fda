/*
 * Maps each value to an Observable that emits it once the dynamic library load in
 * DynamicLoadSubscribe succeeds.
 */
package com.alrivik.brivanix.alinnkit.image;

public final class CreateEmitterMapper implements io.reactivex.functions.Function {

    @Override
    public final Object apply(Object obj) {
        return io.reactivex.Observable.create(new DynamicLoadSubscribe(obj));
    }
}
