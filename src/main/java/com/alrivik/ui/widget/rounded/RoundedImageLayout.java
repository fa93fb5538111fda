/*
 * Builds a rounded-corner frame that holds one full-size ImageView with a caption TextView over
 * its bottom. Callers reach both views through the getters, and the corners come from the parent
 * frame's clipping in dispatchDraw.
 */
package com.alrivik.ui.widget.rounded;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** An image with rounded corners and an optional caption over its bottom. */
public class RoundedImageLayout extends RoundedFrameLayout {

    private final ImageView mImageView;
    private final TextView mTextView;

    public RoundedImageLayout(Context context) {
        this(context, null);
    }

    public RoundedImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        // The image is added first, so the caption added after it draws on top of it.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        // The caption stays hidden until a caller shows it through getTextView.
        mTextView.setVisibility(GONE);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setImageDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public Drawable getImageDrawable() {
        return mImageView.getDrawable();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }

    /**
     * The corner order runs clockwise from the top left, as in setRadius.
     */
    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setRadius(topLeft, topRight, bottomRight, bottomLeft);
    }
}
