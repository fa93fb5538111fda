/*
 * An image span that can shift its drawable by fixed offsets and reserve extra width after it.
 * Alignment 1 is drawn by DynamicDrawableSpan itself after the x and bottom offsets are applied.
 * Any other alignment is drawn by this class: 2 centres the image on the line, 4 centres it on the
 * font's ascent to descent range, and any other value puts its top at the ascent. getSize adds the
 * horizontal offset and the right margin to the width, so the surrounding text moves aside to make
 * room.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class DynamicDrawableSpanEx extends DynamicDrawableSpan {
    /**
     * Kept as given; the superclass only ever gets 1 or 0.
     */
    private final int alignment;
    private int offsetY;
    private int offsetX;
    private int marginRight;
    /**
     * Used as a cache in draw; when it has been cleared, draw falls back to the strongly held
     * drawable field.
     */
    private WeakReference<Drawable> drawableRef;
    private Drawable drawable;

    public DynamicDrawableSpanEx(@NonNull Drawable drawable, @AlignmentType int alignment) {
        // Only alignment 1 reaches the framework as its own alignment; every other value is passed
        // as 0 and positioned by this class's draw.
        super(alignment == 1 ? 1 : 0);
        this.alignment = alignment;
        this.drawable = drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        this.drawableRef = new WeakReference<>(drawable);
    }

    /**
     * horizontalOffset moves the image and widens the span; horizontalPaddingRight only widens it;
     * verticalOffset moves the image up or down.
     */
    public void setOffsets(int horizontalOffset, int horizontalPaddingRight, int verticalOffset, int verticalPaddingBottom) {
        this.offsetX = horizontalOffset;
        this.marginRight = horizontalPaddingRight;
        this.offsetY = verticalOffset;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int y, int b, int y2, @NonNull Paint paint) {
        if (this.alignment == 1) {
            // Shifting the bottom argument by offsetY moves the framework's baseline placement by
            // the same amount.
            super.draw(canvas, text, start, end, x + offsetX, y, b, y2 + offsetY, paint);
        } else {
            Drawable drawable = null;
            if (this.drawableRef != null) {
                drawable = drawableRef.get();
            }
            if (drawable == null) {
                drawable = this.drawable;
                drawableRef = new WeakReference<>(drawable);
            }

            canvas.save();

            // Calculate y position
            int transY;
            if (alignment == 2) {
                // Centres between the line top y and the line bottom y2: with y=0, y2=40 and a
                // bounds height of 20, transY is 10.
                transY = (y + y2) / 2 - (drawable.getBounds().height() / 2);
            } else if (alignment == 4) {
                // Centres on the text's glyph band around baseline b: with b=30, descent 8, ascent
                // -28 and a height of 20, (38 + 2) / 2 - 10 gives 10.
                transY = (
                        b + paint.getFontMetricsInt().descent +
                                b + paint.getFontMetricsInt().ascent) / 2 -
                        drawable.getBounds().height() / 2;
            } else {
                // Puts the image's top at the font's ascent line above the baseline.
                transY = b + paint.getFontMetricsInt().ascent;
            }
            canvas.translate(x + offsetX, transY + offsetY);
            drawable.draw(canvas);

            canvas.restore();
        }
    }

    @Override
    public Drawable getDrawable() {
        return this.drawable;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        int size = super.getSize(paint, text, start, end, fm);
        // For example, a width of 24 from the drawable's bounds with offsetX 4 and marginRight 2
        // reserves 30 pixels.
        return size + offsetX + marginRight;
    }

    /**
     * Loads the resource and sets its bounds to its intrinsic size; if that throws, the error is
     * logged and drawable is left null.
     */
    public DynamicDrawableSpanEx(@NonNull Context context, @DrawableRes final int drawableRes, @AlignmentType int alignment) {
        super(alignment == 1 ? 1 : 0);
        this.alignment = alignment;
        try {
            this.drawable = context.getDrawable(drawableRes);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } catch (Exception e) {
            Log.e("CenterAlignedSpan", "Unable to find resource: " + drawableRes);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AlignmentType {
    }
}
