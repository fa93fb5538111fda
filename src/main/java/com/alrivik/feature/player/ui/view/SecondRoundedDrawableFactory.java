/*
 * Supplies a new GradientDrawable with a fully transparent fill and a 3.43 dp corner radius
 * converted to pixels.
 */
package com.alrivik.feature.player.ui.view;

import android.graphics.drawable.GradientDrawable;

import com.alrivik.ui.resource.ResourceUtil;

import kotlin.jvm.functions.Function0;

public final class SecondRoundedDrawableFactory implements Function0 {
    @Override
    public final Object invoke() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0);
        shape.setCornerRadius(ResourceUtil.dpToPx(3.43f));
        return shape;
    }
}
