package com.alrivik.feature.filepicker.camera.image;

import com.alrivik.brivanix.utils.BitmapLoader;

import xx2.l_2;

import zx2.h_2;

/**
 * The input must be a String; it goes to BitmapLoader.load with 1500L.
 */
public final class PhotoPreUrlMapper implements h_2 {
    @Override
    public final Object apply(Object o) {
        return l_2.m(BitmapLoader.load((String) o, 1500L));
    }
}
