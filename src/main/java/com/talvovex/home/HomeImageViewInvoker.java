/*
 * Casts two untyped arguments to an ImageView and an ImageSource and returns the result of
 * ASHomeModelAdapter.bindImageView.
 */
package com.talvovex.home;

import android.widget.ImageView;

import com.alrivik.feature.quamera.photoviewer.h5.ImageSource;

import app.function.Function2;

public final class HomeImageViewInvoker implements Function2 {
    @Override
    public final Object invoke(Object p1, Object p2) {
        return ASHomeModelAdapter.bindImageView((ImageView)p1, (ImageSource)p2);
    }
}
