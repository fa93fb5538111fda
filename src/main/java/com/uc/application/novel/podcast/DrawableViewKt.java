/*
 * Sets an image from a drawable resource id, resolved through AppCompatResources so vector
 * drawables also work on older API levels; a null view or an unresolved drawable leaves the view
 * untouched.
 */
package com.uc.application.novel.podcast;

import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import org.jetbrains.annotations.Nullable;

public final class DrawableViewKt {

    public static final void setDrawableFromRes(@Nullable AppCompatImageView view, int resId) {
        Drawable drawable;
        if (view == null) {
            return;
        }
        drawable = AppCompatResources.getDrawable(view.getContext(), resId);
        if (drawable != null) {
            view.setImageDrawable(drawable);
        }
    }
}
