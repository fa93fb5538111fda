/*
 * Draws the image-tip icon span tinted with the CO15 color from the owning BrowserImageTextView,
 * then lets the parent span do the drawing.
 */
package com.norveza.platform.community.quark.post.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.DynamicDrawableSpanEx;

import org.jetbrains.annotations.NotNull;

class TintedDrawableSpan extends DynamicDrawableSpanEx {
    final BrowserImageTextView view;

    TintedDrawableSpan(BrowserImageTextView view, Context context, int drawableRes, int align) {
        super(context, drawableRes, align);
        this.view = view;
    }

    @Override
    public void draw(@NonNull @NotNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull @NotNull Paint paint) {
        final Drawable drawable = getDrawable();
        // SRC_IN keeps the drawable's alpha shape and replaces its colors with CO15; setting it
        // before every draw keeps the tint in step with the current resources.
        drawable.setColorFilter(view.getResources().getColor(R.color.CO15), PorterDuff.Mode.SRC_IN);
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }
}
