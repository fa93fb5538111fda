package com.alrivik.base.ubox.component.imageview;

import android.graphics.drawable.Drawable;

import com.uc.ubox.delegate.ImageConfig;

/**
 * The app's image component of the ubox templates. Its QkImageConfig is the ImageConfig that the
 * component hands the image loader: besides the size it can carry a placeholder drawable, shown
 * while a network image loads.
 */
public class QkImage {

    public static class QkImageConfig extends ImageConfig {
        public Drawable placeholder;
    }
}
