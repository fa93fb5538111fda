package com.alrivik.feature.study.result.imagebg.region;

import android.graphics.Bitmap;

import com.davemorrissey.labs.subscaleview.decoder.CompatDecoderFactory;

/**
 * Makes the decoders of {@link SubsamplingScaleImageView}: an instance of the given decoder class,
 * built with the given bitmap config (the subsampling-scale-image-view library's factory).
 */
public class DecoderFactory<T> extends CompatDecoderFactory<T> {

    public DecoderFactory(Class<? extends T> clazz, Bitmap.Config bitmapConfig) {
        super(clazz, bitmapConfig);
    }
}
