/*
 * A drawable span that re-tints its drawable on every draw-state update, using SRC_IN with the
 * CO15 color from the host's resources, so the drawable keeps its shape and alpha but takes that
 * one color.
 */
package com.norveza.platform.community.quark.post.content;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.DynamicDrawableSpanEx;

import org.jetbrains.annotations.Nullable;

public final class TintedDrawableSpan extends DynamicDrawableSpanEx {
    final ContentAttr host;

    TintedDrawableSpan(ContentAttr host, Drawable drawable, Drawable drawable2, int i) {
        super(drawable2, i);
        this.host = host;
    }

    @Override
    public void updateDrawState(@Nullable TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // The color is looked up on each update, so it follows the host context's current
        // resources.
        getDrawable().setColorFilter(host.getContext().getResources().getColor(R.color.CO15), PorterDuff.Mode.SRC_IN);
    }
}
