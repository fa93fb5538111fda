/*
 * Maps each String input to an Observable emitting BitmapLoader.load's result for that string with
 * 1500L.
 */
package com.alrivik.feature.filepicker.camera.image;

import com.alrivik.brivanix.utils.BitmapLoader;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

public final class PhotoPreUrlMapper implements Function {
    @Override
    public final Object apply(Object o) {
        return Observable.just(BitmapLoader.load((String) o, 1500L));
    }
}
