/*
 * Overlays a whole outline image and flashes separate body and head images over it. initMaskViews
 * lazily stacks three centered image views and builds one sequential animator; it runs when the
 * view is set VISIBLE or when showMask is called. showMask reloads the body and head images from
 * the current theme, hides them and plays the flashes, and any other visibility cancels them.
 * getProfileFocusRect maps a fixed square from the outline image into this view's coordinates.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeManager;

import appcontext.AppContextHolder;
import util.DimenUtil;

public class PhotoMaskView extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;

    /**
     * A point in the outline image's own pixel coordinates, before the image matrix scales it.
     */
    private static final PointF FOCUS_CENTER = new PointF(600, 380);

    private ImageView wholeView;
    private ImageView bodyView;
    private ImageView headView;
    private AnimatorSet maskAnimator;

    public PhotoMaskView(Context context) {
        this(context, null);
    }

    public PhotoMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new Paint();
        // The framework skips this view's onDraw, so only the children are drawn.
        setWillNotDraw(true);
    }

    /**
     * Both accessors return null until initMaskViews has created the views.
     */
    static ImageView getHeadView(PhotoMaskView view) {
        return view.headView;
    }

    static ImageView getBodyView(PhotoMaskView view) {
        return view.bodyView;
    }

    /**
     * A 0-to-1 animator with no target, so inside playSequentially it only holds the sequence for
     * delay milliseconds.
     */
    private Animator createDelayAnimator(int delay) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Animator) surgeon.surgeon$dispatch("4", new Object[]{this, delay});
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(delay);
        return animator;
    }

    private void initMaskViews() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // Later calls return here, so the views and the animator are built once per instance.
        if (wholeView != null) {
            return;
        }

        ISurgeon viewsSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(viewsSurgeon, "2")) {
            viewsSurgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            wholeView = new ImageView(getContext());
            wholeView.setId(View.generateViewId());
            wholeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // One params object is shared by all three image views, so they overlap exactly: full
            // width less 14dp on each side, and centered.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(DimenUtil.dpToPx(14.f), 0, DimenUtil.dpToPx(14.f), 0);
            params.gravity = Gravity.CENTER;
            addView(wholeView, params);
            Glide.with(AppContextHolder.getAppContext()).load(R.drawable.selfie_mask_whole).into(wholeView);

            bodyView = new ImageView(getContext());
            bodyView.setId(View.generateViewId());
            bodyView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(bodyView, params);
            headView = new ImageView(getContext());
            headView.setId(View.generateViewId());
            headView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(headView, params);

            ISurgeon animatorSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(animatorSurgeon, "3")) {
                animatorSurgeon.surgeon$dispatch("3", new Object[]{this});
            } else {
                maskAnimator = new AnimatorSet();
                ObjectAnimator enterAnimator1 = ObjectAnimator.ofFloat(bodyView, "alpha", 0, 1).setDuration(100);
                ObjectAnimator exitAnimator1 = ObjectAnimator.ofFloat(bodyView, "alpha", 1, 0).setDuration(100);
                ObjectAnimator enterAnimator2 = ObjectAnimator.ofFloat(bodyView, "alpha", 0, 1).setDuration(100);
                ObjectAnimator exitAnimator2 = ObjectAnimator.ofFloat(bodyView, "alpha", 1, 0).setDuration(100);
                ObjectAnimator enterAnimator3 = ObjectAnimator.ofFloat(headView, "alpha", 0, 1).setDuration(100);
                ObjectAnimator exitAnimator3 = ObjectAnimator.ofFloat(headView, "alpha", 1, 0).setDuration(100);
                ObjectAnimator enterAnimator4 = ObjectAnimator.ofFloat(headView, "alpha", 0, 1).setDuration(100);
                ObjectAnimator exitAnimator4 = ObjectAnimator.ofFloat(headView, "alpha", 1, 0).setDuration(100);
                // Timeline: the body fades in over 100ms, holds for 100, fades out over 100, waits
                // 120 and flashes again. After a 360ms wait the head does the same, for 720 + 360
                // + 720 = 1800ms in total, while wholeView is never animated.
                maskAnimator.playSequentially(enterAnimator1, createDelayAnimator(100), exitAnimator1, createDelayAnimator(120), enterAnimator2, createDelayAnimator(100), exitAnimator2,
                        createDelayAnimator(360), enterAnimator3, createDelayAnimator(100), exitAnimator3, createDelayAnimator(120), enterAnimator4, createDelayAnimator(100), exitAnimator4);
                maskAnimator.addListener(new MaskAnimatorListener(this));
            }
        }
    }

    public void showMask() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        initMaskViews();
        // Images are fetched on every call and alpha is reset to 0, so each run starts with both
        // images hidden even after a cancelled run.
        headView.setImageDrawable(ThemeManager.getInstance().getCurrentTheme().getDrawable("selfie_mask_head.png"));
        headView.setAlpha(0.0f);
        bodyView.setImageDrawable(ThemeManager.getInstance().getCurrentTheme().getDrawable("selfie_mask_body.png"));
        bodyView.setAlpha(0.0f);
        maskAnimator.start();
    }

    private Matrix displayMatrix;

    public RectF getProfileFocusRect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (RectF) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // wholeView must already exist and be laid out, because its image matrix and its left and
        // top are read.
        Matrix matrix = wholeView.getImageMatrix();
        // A 200 by 200 square from (500, 280) to (700, 480) in image pixels is mapped by the image
        // matrix, then shifted by wholeView's left and top into this view's space.
        RectF rectF = new RectF(FOCUS_CENTER.x - 100, FOCUS_CENTER.y - 100, FOCUS_CENTER.x + 100, FOCUS_CENTER.y + 100);
        matrix.mapRect(rectF);
        if (displayMatrix == null) {
            displayMatrix = new Matrix();
        }
        displayMatrix.reset();
        displayMatrix.postTranslate(wholeView.getLeft(), wholeView.getTop());
        displayMatrix.mapRect(rectF);
        return rectF;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming VISIBLE builds the views but does not start the flashes; starting them needs
        // showMask.
        if (visibility != VISIBLE) {
            if (maskAnimator != null) {
                maskAnimator.cancel();
            }
        } else {
            initMaskViews();
        }
    }


}
