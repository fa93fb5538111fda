/*
 * Single-line title that centers short text and scrolls long text as a looping marquee with a
 * faded right edge. setText stores the text and posts a width check to run after layout: text
 * wider than the view switches to the scroll container, where a second copy follows the first, and
 * schedules startScrollRunnable after 5 seconds; narrower text shows the centered copy and stops
 * scrolling. startScrollRunnable animates contentLayout leftward by one text width plus gap on an
 * endless loop. Detaching cancels the pending start and the animation, and attaching again calls
 * setText to redo the check.
 */
package com.norveza.platform.audio.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;

public class NewAudioMarqueeTextView extends RelativeLayout {
    private TextView firstText;
    private TextView secondText;
    private String text = "";
    /**
     * Package-visible so the marquee listener classes can move it.
     */
    LinearLayout contentLayout;
    /**
     * Bound to the main looper, so the scroll start and the view changes it makes run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ValueAnimator scrollAnimator;
    /**
     * Calls resetScroll first so at most one scroll animator runs at a time, and treats empty or
     * "null" text as empty before measuring it.
     */
    private final Runnable startScrollRunnable = () -> {
        resetScroll();
        if (TextUtils.isEmpty(text) || TextUtils.equals(text, "null")) {
            text = "";
        }
        float measureText = getPaint().measureText(text);
        // One cycle moves the content by the text width plus the gap before the second copy, which
        // puts the second copy exactly where the first began, so each repeat restarts from 0
        // without a visible jump.
        scrollAnimator = ValueAnimator.ofInt(0, (int) measureText + this.gap);
        // 每秒滚动 60 像素
        scrollAnimator.setDuration((long) ((measureText + this.gap) * 1000 / 60));
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.addUpdateListener(new MarqueeUpdateListener(this));
        scrollAnimator.addListener(new MarqueeAnimatorListener(this));
        scrollAnimator.start();
    };

    private int gap = 0;

    public NewAudioMarqueeTextView(Context context) {
        this(context, null);
    }

    private TextPaint getPaint() {
        return firstText.getPaint();
    }

    /**
     * Canceling fires the marquee listener's cancel and end callbacks before all listeners are
     * removed, and the translation is then set to zero explicitly as well.
     */
    public void resetScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator.removeAllUpdateListeners();
            scrollAnimator.removeAllListeners();
        }
        contentLayout.setTranslationX(0);
    }

    private LinearLayout centerContent;
    private TextView centerText;
    private NoScrollHorizontalScrollView marqueeContainer;
    private Paint fadePaint;
    private LinearGradient fadeGradient;
    private Matrix gradientMatrix;

    @Override
    public void dispatchDraw(Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();

        float width = getWidth();
        // The fade is drawn only when the text is wider than the view, which is the same test
        // setText uses to choose the scrolling layout.
        if (getPaint().measureText(text) > width) {
            // Children are drawn into an offscreen layer, and the DST_IN rectangle then scales
            // that layer's alpha by the gradient, so only the text fades and not what lies behind
            // the view.
            int saveCount = canvas.saveLayer(0.f, 0.f, w, h, null);
            super.dispatchDraw(canvas);
            fadePaint.setShader(fadeGradient);
            canvas.drawRect(0.f, 0.f, w, h, fadePaint);
            canvas.restoreToCount(saveCount);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the width check and the scroll that onDetachedFromWindow stopped.
        if (!TextUtils.isEmpty(text)) {
            setText(text);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(startScrollRunnable);
        resetScroll();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            // The gradient is defined over x from 0 to 1; scaling by the width stretches it across
            // the whole view.
            gradientMatrix.reset();
            gradientMatrix.setScale(w, 1);
            fadeGradient.setLocalMatrix(gradientMatrix);
        }
    }

    public void setText(String text) {
        resetScroll();
        // Empty text and the literal string "null" are both shown as empty.
        if (TextUtils.isEmpty(text) || TextUtils.equals(text, "null")) {
            text = "";
        }
        this.text = text;
        firstText.setText(text);
        centerText.setText(text);
        // Posted so the check runs after layout, when getWidth() gives the real width rather than
        // 0.
        post(new Runnable() {
            @Override
            public void run() {
                float w = getWidth();

                if (getPaint().measureText(NewAudioMarqueeTextView.this.text) > w) {
                    marqueeContainer.setVisibility(VISIBLE);
                    centerContent.setVisibility(GONE);
                    secondText.setText(NewAudioMarqueeTextView.this.text);
                    // Removing the callback first means repeated setText calls only ever leave one
                    // scroll start pending.
                    handler.removeCallbacks(startScrollRunnable);
                    handler.postDelayed(startScrollRunnable, 5000);
                } else {
                    handler.removeCallbacks(startScrollRunnable);
                    resetScroll();
                    marqueeContainer.setVisibility(GONE);
                    centerContent.setVisibility(VISIBLE);
                }
            }
        });
    }

    public NewAudioMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewAudioMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.audio_new_marquee_text_view, this);
        firstText = findViewById(R.id.first_text);
        secondText = findViewById(R.id.second_text);
        contentLayout = findViewById(R.id.ll_content);
        centerContent = findViewById(R.id.ll_center_content);
        centerText = findViewById(R.id.tv_center_text);
        marqueeContainer = findViewById(R.id.marquee_container);
        // The gap is the second copy's left margin from the layout, which keeps the scroll
        // distance equal to the spacing the layout actually draws.
        gap = ((LinearLayout.LayoutParams) secondText.getLayoutParams()).leftMargin;

        fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        gradientMatrix = new Matrix();
        // Opaque from 0 to 0.8 of the width, then fading to a zero color value at the right edge.
        fadeGradient = new LinearGradient(0, 0, 1, 0, new int[]{0xffffffff, 0xffffffff, 0xffffffff, 0}, new float[]{0, 0.1f, 0.8f, 1}, Shader.TileMode.CLAMP);
    }

}
