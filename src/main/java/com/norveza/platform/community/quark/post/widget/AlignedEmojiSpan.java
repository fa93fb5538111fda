/*
 * Draws an emoji drawable by hand instead of using the parent span's placement, lining its bottom
 * up with the font's descent and then nudging it by a small fixed offset.
 */
package com.norveza.platform.community.quark.post.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.norveza.platform.widgets.emoji.EmojiSpan;

public class AlignedEmojiSpan extends EmojiSpan {
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        int descent = paint.getFontMetricsInt().descent;
        // Resolves to top = y + descent - drawable height, so the drawable's bottom sits on the
        // descent line below baseline y; for example, y 100, descent 9 and height 40 give 69.
        top += (y - top + descent - drawable.getBounds().height());
        // Uses integer math: descent 9 gives 9 / 3 - 5 = -2, moving the drawable down 2 px to 71;
        // a descent of 18 or more moves it up instead.
        top -= descent / 3 - 5;
        // Save and restore keep the translation from leaking into the rest of the text drawing.
        canvas.save();
        canvas.translate(x, top);
        drawable.draw(canvas);
        canvas.restore();
    }

    public AlignedEmojiSpan(Context context, Drawable drawable, int align) {
        super(context, drawable, align);
    }

}
