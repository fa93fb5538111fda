/*
 * Shows a prompt card inviting the user to join a circle, with a title, content text, a button, a
 * skin-dependent background image and a looping Lottie animation. Callers fill the texts through
 * the setters and can reach the button through getTvButton. playAnimation starts the animation,
 * and the inner listener keeps isAnimating in step with it so that later calls do nothing while it
 * runs. Colors and the background are set by applySkin, which runs in the constructor, on every
 * attach and on skin changes heard while attached.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import b60.SkinAware;

import com.airbnb.lottie.LottieAnimationView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

/**
 * 详情页的入群提示组件
 */
public class CircleDetailEnterCircleTipsView extends ConstraintLayout implements SkinAware {

    private final Context context;

    private TextView titleText;
    private TextView contentText;
    private ImageWidget backgroundImage;
    private TextView buttonView;

    /**
     * Written only by AnimationStateListener: true from the animation's start callback until its
     * end callback.
     */
    private boolean isAnimating = false;

    private LottieAnimationView animationView;

    public CircleDetailEnterCircleTipsView(@NonNull Context context) {
        this(context, null);
    }

    public CircleDetailEnterCircleTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleDetailEnterCircleTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.qk_circle_enter_circle_tips_view, this);
        titleText = rootView.findViewById(R.id.tv_title);
        animationView = rootView.findViewById(R.id.enter_circle_anim);
        // The listener must be added before any playAnimation call so that the start is recorded
        // in isAnimating.
        animationView.addAnimatorListener(new AnimationStateListener());
        contentText = rootView.findViewById(R.id.tv_content);
        backgroundImage = rootView.findViewById(R.id.iv_bg);
        buttonView = rootView.findViewById(R.id.tv_button);

        applySkin();
    }

    public void playAnimation() {
        // A second call while the animation runs returns here instead of reloading and restarting
        // it.
        if (isAnimating) {
            return;
        }
        animationView.setVisibility(View.VISIBLE);
        animationView.setAnimationFromUrl("https://images.example/novel/enter_circle_lottie.json");
        animationView.setRepeatMode(ValueAnimator.RESTART);
        // -1 is ValueAnimator.INFINITE, so with RESTART the animation loops from the beginning and
        // does not stop on its own.
        animationView.setRepeatCount(-1);
        animationView.playAnimation();
    }

    public TextView getTvButton() {
        // Returns the same TextView that setButtonText and applySkin write to.
        return buttonView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        // The skin listener is removed on detach, so reapplying here picks up any skin change
        // missed in the meantime.
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setButtonText(String buttonText) {
        buttonView.setText(buttonText);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void applySkin() {
        // A dark skin drops the picture: the default drawable is cleared and the URL replaced.
        // Other skins stretch a remote image with FIT_XY.
        if (SkinHelper.isDarkSkin(getContext())) {
            backgroundImage.setDefaultDrawable((Drawable) null);
            backgroundImage.setImageUrl("");
        } else {
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            backgroundImage.setImageUrl("https://images.example/novel/bg_enter_circle.png");
        }

        final int titleTextColor = getContext().getResources().getColor(R.color.CO1);
        titleText.setTextColor(titleTextColor);

        final int contentTextColor = getContext().getResources().getColor(R.color.CO1);
        contentText.setTextColor(contentTextColor);

        final int buttonTextColor = getContext().getResources().getColor(R.color.CO25);
        buttonView.setTextColor(buttonTextColor);

        final int buttonCorner = DensityUtils.dip2px(getContext(), 12);
        // CO10 at alpha 1, so the fill is fully opaque; the same 12dp value serves as every corner
        // radius.
        final int buttonBgColor = SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO10), 1f);
        final int buttonBorderSize = buttonCorner;
        final ShapeDrawable buttonBg = SkinHelper.createRoundRectDrawable(buttonBgColor, buttonBorderSize, buttonBorderSize, buttonBorderSize, buttonBorderSize);
        buttonView.setBackground(buttonBg);
    }

    private class AnimationStateListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimating = false;
        }

        /**
         * Cancelling leaves isAnimating unchanged; only the end callback resets it.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
