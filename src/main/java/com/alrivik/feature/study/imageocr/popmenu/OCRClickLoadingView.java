/*
 * Shows a 48dp dark rounded box with a 24dp spinner; it starts GONE. show(x, y) offsets the box so
 * that its centre lands on the point and fades it in over 200ms. dismiss fades it out, handing
 * this view and the caller's callback to LoadingAnimatorListener, while onDismissAnimationEnd
 * hides it and restores full alpha.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import anim.AnimationCallback;
import dimen.DimenUtil;

/**
 * A small rounded box with a spinner, shown centred on the point that was tapped while the tapped
 * text is being recognised. It fades in on show and fades out on dismiss.
 */
public class OCRClickLoadingView extends FrameLayout implements PopupView {
    private static final long FADE_DURATION = 200L;

    private final int boxSize;

    public OCRClickLoadingView(@NonNull Context context) {
        super(context);
        boxSize = DimenUtil.dpToPx(48.0F);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B3000000"));
        background.setCornerRadius(DimenUtil.dpToPx(8.0F));
        setBackground(background);
        ProgressBar progressBar = new ProgressBar(context);
        int barSize = DimenUtil.dpToPx(24.0F);
        LayoutParams params = new LayoutParams(barSize, barSize);
        params.gravity = Gravity.CENTER;
        addView(progressBar, params);
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The box is always measured as an exact boxSize square, whatever the parent allows, so
        // the half-size offset in show matches its real size.
        int spec = MeasureSpec.makeMeasureSpec(boxSize, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }

    @Override
    public void show(int x, int y) {
        // Any fade still running is stopped, and setListener(null) below drops the dismiss
        // listener left on the shared animator.
        animate().cancel();
        // The translation is relative to the laid-out position; for example, with x = 300 and a
        // 144px box (density 3), translationX is 228.
        setTranslationX(x - boxSize / 2f);
        setTranslationY(y - boxSize / 2f);
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(FADE_DURATION).setListener(null).start();
    }

    @Override
    public void dismiss(AnimationCallback callback) {
        // When the box is not showing, nothing is animated and the callback is told at once, with
        // a null animator.
        if (getVisibility() != VISIBLE) {
            if (callback != null) {
                callback.onAnimationEnd(null);
            }
            return;
        }
        animate().cancel();
        animate().alpha(0f).setDuration(FADE_DURATION)
                .setListener(new LoadingAnimatorListener(this, callback)).start();
    }

    @Override
    public View asView() {
        return this;
    }

    /** Hides the view once its fade-out has run. */
    static void onDismissAnimationEnd(OCRClickLoadingView view) {
        view.setVisibility(GONE);
        view.setAlpha(1f);
    }
}
