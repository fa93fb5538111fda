/*
 * ImageView used for every pager page. It starts any Animatable drawable as soon as that drawable
 * is set, so animated images play without a separate start call.
 */
package com.talvovex.home.detail.card.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ASImagePagerImageView extends AppCompatImageView {
    /**
     * The adapter argument is not stored.
     */
    ASImagePagerImageView(ImageAdapter adapter, Context context) {
        super(context);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            animatable.start();
        }
    }
}
