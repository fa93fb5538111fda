/*
 * Shows a loading overlay with a spinning gradient ring and an optional message. The ring drawable
 * is built in code when the view is created. show and hide start or stop an endless rotation and
 * keep isShowing in step with visibility, so a repeated call does nothing. Detaching from the
 * window always hides the overlay.
 */
package com.norveza.platform.audio.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;

import config.ConfigHelper;

/**
 * 加载中视图
 */

public class AudioLoadingView extends RelativeLayout {
    private TextView loadingText;
    private ImageView progressImage;
    private RotateAnimation rotateAnimation;
    private boolean isShowing = false;

    public AudioLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public AudioLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(com.bririlin.browser.R.layout.audio_loading, this);
        loadingText = findViewById(com.bririlin.browser.R.id.audio_tv_loading);
        progressImage = findViewById(com.bririlin.browser.R.id.audio_loading_progress);

        // The ring is 36dp across with 2dp padding; at density 3 that is 108px plus a 6px stroke,
        // for a 114px intrinsic size.
        int gap = DensityUtils.dp2px(context, 2.0f);
        int imageSize = DensityUtils.dp2px(context, 36.0f);
        progressImage.setPadding(gap, gap, gap, gap);
        // 渐变圆环
        int color = ConfigHelper.getColor("", "listen_brand_color");
        float strokeWidth = DensityUtils.dp2px(context, 2.0f);
        float radius = imageSize / 2.0f;
        // A 360-degree arc painted with a stroke style draws a full ring rather than a filled
        // disc.
        ArcShape arcShape = new ArcShape(0f, 360f);
        ShapeDrawable shapeDrawable = new ShapeDrawable(arcShape);
        shapeDrawable.setIntrinsicWidth((int)(imageSize + strokeWidth));
        shapeDrawable.setIntrinsicHeight((int)(imageSize + strokeWidth));
        // Centred at the radius, the sweep fades from transparent (color 0) to the brand color
        // around the ring, and the rotation turns this into a spinner.
        SweepGradient sweepGradient = new SweepGradient(radius, radius, 0, color);
        shapeDrawable.getPaint().setShader(sweepGradient);
        shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        shapeDrawable.getPaint().setStrokeWidth(strokeWidth);
        progressImage.setImageDrawable(shapeDrawable);
    }

    private Animation getLoadingAnimation() {
        // Created lazily once and reused by every show; it turns once every 800ms around its own
        // centre and repeats forever.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(800);
        }
        return rotateAnimation;
    }


    public void hide() {
        // Returns early only when the view is hidden both by flag and by visibility. A view left
        // visible by its layout while isShowing is false still gets hidden.
        if (!isShowing && getVisibility() == GONE) {
            return;
        }
        setVisibility(GONE);
        progressImage.clearAnimation();
        isShowing = false;
    }

    public void show() {
        // Guarded by the flag, so a second show doesn't restart the animation.
        if (isShowing) {
            return;
        }
        setVisibility(VISIBLE);
        // Raises the overlay above its siblings in the parent.
        bringToFront();
        progressImage.startAnimation(getLoadingAnimation());
        isShowing = true;
    }

    @Override
    public boolean isShown() {
        // Checks only this view's own visibility, unlike the default View.isShown, which also
        // looks at its ancestors.
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the animation and the flag, so a later show starts cleanly.
        hide();
    }

    public void setLoadingMsg(String msg) {
        // A null or empty message is ignored and the previous text stays; any other message makes
        // the label visible.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        loadingText.setVisibility(VISIBLE);
        loadingText.setText(msg);
    }
}
