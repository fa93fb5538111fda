/*
 * Draws an inline drawable span whose drawable is tinted with the CO10 color on every draw,
 * reading the color from the owning view's resources each time.
 */
package com.norveza.platform.community.quark.similar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.DynamicDrawableSpanEx;

import org.jetbrains.annotations.NotNull;

class TintedDrawableSpan extends DynamicDrawableSpanEx {
    final SimilarFeedListView feedView;

    TintedDrawableSpan(SimilarFeedListView similarFeedListView, Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
        this.feedView = similarFeedListView;
    }

    @Override
    public void draw(@NonNull @NotNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull @NotNull Paint paint) {
        // SRC_IN keeps the drawable's shape and replaces its colors with CO10; the filter is set
        // before super.draw so it applies to this draw.
        getDrawable().setColorFilter(feedView.getResources().getColor(R.color.CO10), PorterDuff.Mode.SRC_IN);
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }
}
