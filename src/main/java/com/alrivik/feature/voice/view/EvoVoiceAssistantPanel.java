package com.alrivik.feature.voice.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

/**
 * The card shown while a voice search records. From top to bottom: the recognized text so far
 * (only when real-time results are on), a volume wave that moves while recording, a tip line
 * ("Recognizing", "Searching", ...) and, after a failed recognition, a retry button.
 * A click on the card goes to the plain click listener; a click on the retry button goes to the
 * {@link OnRetryClickListener}.
 */
public class EvoVoiceAssistantPanel extends LinearLayout {

    /** Told when the user taps the retry button. */
    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private final TextView resultView;
    private final VolumeWaveView waveView;
    private final TextView tipView;
    private final TextView retryView;
    private OnRetryClickListener retryClickListener;
    private boolean realTimeResultVisible = true;

    public EvoVoiceAssistantPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ResourceUtil.dpToPx(20f);
        setPadding(padding, padding, padding, padding);

        resultView = new TextView(context);
        resultView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        resultView.setGravity(Gravity.CENTER);
        resultView.setMaxLines(3);
        resultView.setEllipsize(TextUtils.TruncateAt.START);
        addView(resultView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        waveView = new VolumeWaveView(context);
        LayoutParams waveParams = new LayoutParams(ResourceUtil.dpToPx(120f), ResourceUtil.dpToPx(40f));
        waveParams.topMargin = ResourceUtil.dpToPx(16f);
        addView(waveView, waveParams);

        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tipView.setGravity(Gravity.CENTER);
        LayoutParams tipParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipParams.topMargin = ResourceUtil.dpToPx(12f);
        addView(tipView, tipParams);

        retryView = new TextView(context);
        retryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        retryView.setGravity(Gravity.CENTER);
        retryView.setText(ResourceUtil.getString(R.string.file_convert_failed_dialog_btn_retry));
        int hPad = ResourceUtil.dpToPx(24f);
        int vPad = ResourceUtil.dpToPx(8f);
        retryView.setPadding(hPad, vPad, hPad, vPad);
        retryView.setVisibility(GONE);
        retryView.setOnClickListener(v -> {
            if (retryClickListener != null) {
                retryClickListener.onRetryClick();
            }
        });
        LayoutParams retryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryParams.topMargin = ResourceUtil.dpToPx(12f);
        addView(retryView, retryParams);

        onThemeChanged();
    }

    /** The retry button's listener; the plain View listener stays the one for the whole card. */
    public void setOnClickListener(OnRetryClickListener listener) {
        retryClickListener = listener;
    }

    /**
     * Back to the state of a fresh recording: no result, no retry button, wave visible. With vad
     * on, the recording ends by itself on silence, so the tip is left empty for the caller.
     */
    public void setDefaultViewState(boolean vad) {
        retryView.setVisibility(GONE);
        waveView.setVisibility(VISIBLE);
        waveView.setLevel(0f);
        resultView.setText("");
        tipView.setText("");
        resultView.setVisibility(realTimeResultVisible ? VISIBLE : GONE);
        waveView.setFollowVolume(vad);
    }

    public void setResultText(String text) {
        resultView.setText(text);
    }

    public void setTipViewText(String text) {
        tipView.setText(text);
    }

    /** Shows the retry button in place of the wave; recording is over at this point. */
    public void showRetryView() {
        stopRecordAnimation();
        waveView.setVisibility(GONE);
        retryView.setVisibility(VISIBLE);
    }

    public void setRealTimeResultViewVisibility(boolean visible) {
        realTimeResultVisible = visible;
        resultView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Hides or shows the card's content while keeping the card (and its dialog) in place. */
    public void setContentVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void startRecordAnimation() {
        waveView.start();
    }

    public void stopRecordAnimation() {
        waveView.stop();
    }

    /** Microphone level from 0 (silence) to 1 (loud); values outside are clamped. */
    public void updateVolume(float level) {
        waveView.setLevel(level);
    }

    public void onThemeChanged() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(ResourceUtil.getColor("default_background_white"));
        background.setCornerRadius(ResourceUtil.dpToPx(16f));
        setBackground(background);
        resultView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        tipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        int accent = ResourceUtil.getColor("default_purpleblue");
        retryView.setTextColor(accent);
        GradientDrawable retryBackground = new GradientDrawable();
        retryBackground.setStroke(ResourceUtil.dpToPx(1f), accent);
        retryBackground.setCornerRadius(ResourceUtil.dpToPx(18f));
        retryView.setBackground(retryBackground);
        waveView.setColor(accent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        waveView.stop();
    }

    /**
     * Vertical bars whose heights follow the microphone level; while running they also ripple, so
     * the user sees that the recording is live even in silence.
     */
    static final class VolumeWaveView extends View {
        private static final int BAR_COUNT = 7;
        private static final float MIN_RATIO = 0.15f;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private float level;
        private float displayLevel;
        private float phase;
        private boolean followVolume = true;
        private ValueAnimator animator;

        VolumeWaveView(Context context) {
            super(context);
        }

        void setColor(int color) {
            paint.setColor(color);
            invalidate();
        }

        void setFollowVolume(boolean follow) {
            followVolume = follow;
        }

        void setLevel(float value) {
            level = Math.max(0f, Math.min(1f, value));
            if (animator == null) {
                displayLevel = level;
                invalidate();
            }
        }

        void start() {
            if (animator != null) {
                return;
            }
            animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
            animator.setDuration(1200);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                phase = (float) a.getAnimatedValue();
                // Ease toward the latest level so the bars do not jump.
                displayLevel += (level - displayLevel) * 0.3f;
                invalidate();
            });
            animator.start();
        }

        void stop() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            phase = 0f;
            displayLevel = 0f;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth();
            int h = getHeight();
            if (w <= 0 || h <= 0) {
                return;
            }
            float slot = (float) w / BAR_COUNT;
            float barWidth = slot * 0.45f;
            float centerY = h / 2f;
            boolean running = animator != null;
            float amplitude = followVolume ? displayLevel : 0.5f;
            for (int i = 0; i < BAR_COUNT; i++) {
                // Middle bars are tallest.
                float shape = 1f - Math.abs(i - (BAR_COUNT - 1) / 2f) / BAR_COUNT;
                float ripple = running ? 0.5f + 0.5f * (float) Math.sin(phase + i * 0.9f) : 0f;
                float ratio = MIN_RATIO + (1f - MIN_RATIO) * shape * Math.max(amplitude, running ? 0.25f * ripple : 0f);
                ratio = Math.min(1f, ratio);
                float barHeight = h * ratio;
                float left = slot * i + (slot - barWidth) / 2f;
                rect.set(left, centerY - barHeight / 2f, left + barWidth, centerY + barHeight / 2f);
                canvas.drawRoundRect(rect, barWidth / 2f, barWidth / 2f, paint);
            }
        }
    }
}
