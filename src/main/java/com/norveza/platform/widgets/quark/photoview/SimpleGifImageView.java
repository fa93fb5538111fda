/*
 * Image view that runs an animated drawable only while the view is attached to a window. On attach
 * it starts a drawable that implements Animatable, and on detach it stops it. Each way of setting
 * an image first stops the current drawable, swaps it, and then starts the new one. The animating
 * flag is shared by the start and stop paths so that neither acts twice in a row.
 */
package com.norveza.platform.widgets.quark.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class SimpleGifImageView extends AppCompatImageView {

    /**
     * True from a successful start until the matching stop. It keeps start from restarting a
     * running drawable and keeps stop from stopping one that was never started.
     */
    private boolean animating;

    public SimpleGifImageView(Context context) {
        super(context);
    }

    public SimpleGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void startGifAnimation() {
        // A view with no window doesn't start animating; onAttachedToWindow starts it later.
        if (!isAttachedToWindow()) {
            return;
        }
        if (animating) {
            return;
        }

        Drawable drawable = getDrawable();

        // A drawable that isn't Animatable, such as a plain bitmap, leaves the flag false.
        if (drawable instanceof Animatable) {
            animating = true;
            ((Animatable) drawable).start(); // 启动动画
        }
    }

    private void stopGifAnimation() {
        // Skips the drawable lookup when nothing was started by this view.
        if (!animating) {
            return;
        }

        Drawable drawable = getDrawable();

        if (drawable instanceof Animatable) {
            animating = false;
            ((Animatable) drawable).stop(); // 停止动画
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startGifAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopGifAnimation();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Stopping before the swap acts on the old drawable, so it doesn't keep running after it
        // is replaced.
        stopGifAnimation();
        super.setImageBitmap(bm);
        startGifAnimation();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Same stop, swap, start order as setImageBitmap; a null drawable just stops the old one.
        stopGifAnimation();
        super.setImageDrawable(drawable);
        startGifAnimation();
    }

    @Override
    public void setImageResource(int resId) {
        // Same stop, swap, start order, applied to a drawable loaded from a resource.
        stopGifAnimation();
        super.setImageResource(resId);
        startGifAnimation();
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        // Same stop, swap, start order, applied to a drawable loaded from a URI.
        stopGifAnimation();
        super.setImageURI(uri);
        startGifAnimation();
    }
}
