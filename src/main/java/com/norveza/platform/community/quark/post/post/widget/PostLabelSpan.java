/*
 * Builds an inline label span for post text from a fixed-size drawable picked by the label text.
 * The span is offset by 4 dp and recolored with the skin's context color filter each time it
 * draws.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.DynamicDrawableSpanEx;

import org.jetbrains.annotations.NotNull;

public class PostLabelSpan {
    public static ReplacementSpan createLabelSpan(Context context, String text, int resId) {
        Drawable drawable;
        // Only text equal to this literal selects the seek-book drawable. Any other text,
        // including null, gets the digest drawable.
        if (TextUtils.equals(text, "求书")) {
            drawable = context.getResources().getDrawable(R.drawable.post_label_seek_book);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.post_label_digest);
        }
        int spanOffset = DensityUtils.dip2px(context, 4);
        drawable.setBounds(0, 0, DensityUtils.dip2px(context, 28), DensityUtils.dip2px(context, 16));
        DynamicDrawableSpanEx imageSpan = new DynamicDrawableSpanEx(drawable, 4) {
            @Override
            public void draw(@NonNull @NotNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull @NotNull Paint paint) {
                // The filter is fetched on every draw rather than once at creation, so a skin
                // change shows on the next redraw without rebuilding the span.
                getDrawable().setColorFilter(SkinHelper.getContextColorFilter(context));
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            }
        };
        // Passes the 4 dp value computed above as the second of the four offsets.
        imageSpan.setOffsets(0, spanOffset, 0, 0);
        return imageSpan;
    }
}
