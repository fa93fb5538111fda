/*
 * Cancels the pager's own sliding and fades incoming pages in place. Each page is moved by its
 * width times -position, which holds it over the current slot. Pages on the left stay opaque,
 * while pages on the right become more opaque as they approach.
 */
package com.talvovex.search;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.canvas.ViewUtilsKt;

public class SlidePageTransformer implements ViewPager2.PageTransformer {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void transformPage(@NonNull View view, float position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view, position});
            return;
        }
        int pageWidth = view.getWidth();
        if (position == 0.0F) {
            view.setTranslationX(0.0F);
            view.setAlpha(1.0F);
        } else if (position < 0.0F) {
            view.setTranslationX((float)pageWidth * -position);
            view.setAlpha(1.0F);
        } else if (position > 0.0F) {
            view.setTranslationX((float)pageWidth * -position);
            // The alpha is 1 - |position| clamped to [0, 1], so position 0.25 gives 0.75 and any
            // position of 1 or more gives 0.
            view.setAlpha(ViewUtilsKt.clamp(1.0F - Math.abs(position), 0.0f, 1.0f));
        }

    }
}
