/*
 * Shows a selfie-processing loading overlay. Over a partly transparent white mask it draws a
 * rounded preview image, a scan line that sweeps down and back up, a progress bar that eases to 80
 * percent, a title and a message. initView builds the child views and both animators, and show()
 * attaches their listeners and starts them. dismiss(), hideWithFade() and stopAnimations() each
 * cancel both animators, remove all their listeners and remove the delayed-message task, so only a
 * later show() animates the overlay again. hideWithFade fills the bar, fades the overlay out over
 * 200 ms and then dismisses it.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.edit.view.CameraSeekBar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.tablayout.AnimationCallbacks;

import java.util.concurrent.atomic.AtomicInteger;

import util.DimenUtil;

import org.jetbrains.annotations.NotNull;

public class SelfieLoadingView extends CameraProcessLoadingView implements ValueAnimator.AnimatorUpdateListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Runs from 0 to 0.8 over 6 s; its update listener maps the value onto the seek bar's 0..1000
     * range.
     */
    private ValueAnimator progressAnimator;
    /**
     * Kept in a field so show() can remove and re-add this exact listener.
     */
    private ValueAnimator.AnimatorUpdateListener progressUpdateListener;
    private ImageView previewView;
    private TextView titleView;
    private ValueAnimator scanAnimator;
    private ImageView scanLineView;
    /**
     * Pixels subtracted from the preview height, so the scan line's travel ends that far above the
     * bottom.
     */
    private int scanLineInset;
    private Drawable topDownScanDrawable;
    private Drawable downTopScanDrawable;
    /**
     * 1 while the top-down drawable is shown and -1 while the down-top one is. getAndSet lets each
     * end of the sweep swap the drawable only on the first frame that reaches it.
     */
    private AtomicInteger scanDirection = new AtomicInteger(1);
    /**
     * When true, show() posts delayedMessageTask to run after delayMillis milliseconds.
     */
    private boolean delayMessage;
    private long delayMillis;
    // Replaces the loading message with the delayed one once the delay has passed.
    Runnable delayedMessageTask = new Runnable() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void run() {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
                return;
            }
            SelfieLoadingView loadingView = SelfieLoadingView.this;
            loadingView.messageView.setText(loadingView.delayedMessage);
        }
    };

    public SelfieLoadingView(@NonNull Context context) {
        super(context);
    }

    /**
     * Only stores the values; they take effect at the next show().
     */
    public void setMessageDelay(boolean delay, long delayMillis) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, delay, delayMillis});
            return;
        }
        this.delayMessage = delay;
        this.delayMillis = delayMillis;
    }

    @Override
    public void show() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // The scan and progress listeners are added here because dismiss() and stopAnimations()
        // remove every update listener.
        super.show();
        this.scanAnimator.addUpdateListener(this);
        // Removing first keeps the progress listener from being attached twice, since initView
        // already adds it and show() may run before any teardown has removed it.
        this.progressAnimator.removeUpdateListener(this.progressUpdateListener);
        this.progressAnimator.addUpdateListener(this.progressUpdateListener);
        this.scanAnimator.start();
        this.progressAnimator.start();
        // The loading text is set on every show, so a delayed text left over from an earlier run
        // is replaced.
        this.messageView.setText(this.loadingMessage);
        if (this.delayMessage) {
            postDelayed(this.delayedMessageTask, this.delayMillis);
        }
    }

    @Override
    public void dismiss() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        super.dismiss();
        // Clears the preview, so the overlay does not keep the last bitmap on screen.
        this.previewView.setImageBitmap(null);
        removeCallbacks(this.delayedMessageTask);
        this.progressAnimator.cancel();
        this.progressAnimator.removeAllUpdateListeners();
        this.scanAnimator.cancel();
        this.scanAnimator.removeAllUpdateListeners();
    }

    public void hideWithFade() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        // 1000 is the seek bar's max as set in initView, so the bar reads full while the overlay
        // fades.
        seekBar.setProgress(1000);
        removeCallbacks(this.delayedMessageTask);
        this.progressAnimator.cancel();
        this.progressAnimator.removeAllUpdateListeners();
        this.scanAnimator.cancel();
        this.scanAnimator.removeAllUpdateListeners();
        // The scan line is hidden before the fade because its animator has just been cancelled
        // mid-sweep.
        this.scanLineView.setVisibility(View.GONE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200L);
        alphaAnimation.setAnimationListener(new AnimationCallbacks.AnimationCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onAnimationEnd(Animation animation) {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this, animation});
                    return;
                }
                // Dismisses only after the 200 ms fade ends, so the overlay stays visible while it
                // fades.
                SelfieLoadingView.this.dismiss();
            }
        });
        startAnimation(alphaAnimation);
    }

    public void showPreviewWithPulse(final Bitmap bitmap) {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this, bitmap});
            return;
        }
        // Fades the preview to 0.4 alpha over 300 ms, then plays once more in reverse (repeat mode
        // 2) back to full, 600 ms in total. The bitmap is swapped at the turn, when the preview is
        // dimmest.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.4f);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setRepeatMode(2);
        alphaAnimation.setDuration(300L);
        alphaAnimation.setAnimationListener(new AnimationCallbacks.AnimationCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this, animation});
                    return;
                }
                Bitmap bitmap2 = bitmap;
                // A null or recycled bitmap clears the image instead, since a recycled bitmap
                // cannot be drawn.
                if (bitmap2 == null || bitmap2.isRecycled()) {
                    SelfieLoadingView.this.previewView.setImageBitmap(null);
                } else {
                    SelfieLoadingView.this.previewView.setImageBitmap(bitmap);
                }
            }
        });
        this.previewView.startAnimation(alphaAnimation);
    }

    public void setPreviewBitmap(Bitmap preview) {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this, preview});
            return;
        }
        // preview must not be null, because isRecycled() is called on it directly; a recycled
        // bitmap clears the image.
        if (preview.isRecycled()) {
            this.previewView.setImageBitmap(null);
        } else {
            this.previewView.setImageBitmap(preview);
        }
    }

    public void stopAnimations() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        // Unlike dismiss(), this leaves the overlay's shown state alone, also stops any pulse
        // running on the preview, and clears the preview through its drawable.
        removeCallbacks(this.delayedMessageTask);
        this.previewView.setImageDrawable(null);
        this.scanAnimator.cancel();
        this.scanAnimator.removeAllUpdateListeners();
        this.progressAnimator.cancel();
        this.progressAnimator.removeAllUpdateListeners();
        this.previewView.clearAnimation();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this, animation});
            return;
        }
        // Until the preview has been measured its height is 0, so the update is skipped and the
        // scan line stays where it is.
        int height = this.previewView.getMeasuredHeight();
        if (height == 0) {
            return;
        }
        float value = ((Float) animation.getAnimatedValue()).floatValue();
        // Fade the scan line out near either end and swap its drawable when the direction flips.
        if (value >= 1.3f) {
            this.scanLineView.setAlpha((1.5f - value) / 0.2f);
            if (Math.abs(value - 1.5f) < 0.01f && this.scanDirection.getAndSet(-1) > 0) {
                this.scanLineView.setImageDrawable(this.downTopScanDrawable);
            }
        } else if (value <= 0.2f) {
            this.scanLineView.setAlpha(value / 0.2f);
            if (Math.abs(value) < 0.01f && this.scanDirection.getAndSet(1) < 0) {
                this.scanLineView.setImageDrawable(this.topDownScanDrawable);
            }
        } else {
            this.scanLineView.setAlpha(1.0f);
        }
        // The line moves in proportion to the value. With a height of 600 px and an inset of 84
        // px, value 0.75 gives 0.5 * 516 = 258 px, and 1.5 gives the full 516 px.
        this.scanLineView.setTranslationY((value / 1.5f) * (height - this.scanLineInset));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animators and the delayed task once the view leaves its window, so they do not
        // keep updating a detached view.
        stopAnimations();
    }

    @Override
    protected void initView(@NotNull Context context) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, context});
            return;
        }
        // White with alpha 0xB3 (179 of 255), so the content underneath shows faintly through the
        // mask.
        this.maskColor = Color.parseColor("#B3FFFFFF");
        setMaskColor(this.maskColor);
        LayoutInflater.from(context).inflate(R.layout.camera_process_loading_selfie_layout, this, true);
        TextView textView = (TextView) findViewById(R.id.tv_cancel);
        this.cancelView = textView;
        // The cancel text is kept invisible but still takes its space in the layout.
        textView.setVisibility(View.INVISIBLE);
        this.seekBar = (CameraSeekBar) findViewById(R.id.seek_bar);
        this.messageView = (TextView) findViewById(R.id.tv_message);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.previewView = (ImageView) findViewById(R.id.image_preview);
        this.scanLineView = (ImageView) findViewById(R.id.image_scan);
        // Plays once on a decelerating curve, so the bar moves fast at first and slows near 0.8.
        // It then waits at 800 of 1000 until hideWithFade sets it full.
        this.progressAnimator = ValueAnimator.ofFloat(0.0f, 0.8f);
        this.progressAnimator.setRepeatCount(0);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.setDuration(6000L);
        this.progressUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this, animation});
                    return;
                }
                float value = ((Float) animation.getAnimatedValue()).floatValue();
                // Scales the 0..0.8 value onto the 0..1000 seek bar; for example, 0.5 becomes 500.
                SelfieLoadingView.this.seekBar.setProgress((int) (1000.0f * value));
            }
        };
        this.progressAnimator.addUpdateListener(this.progressUpdateListener);
        this.topDownScanDrawable = ResourceUtil.getDrawable("selfie_scan_line_top_down.png");
        this.downTopScanDrawable = ResourceUtil.getDrawable("selfie_scan_line_down_top.png");
        // The sweep starts top-down, matching scanDirection's initial value of 1.
        this.scanLineView.setImageDrawable(this.topDownScanDrawable);
        // Repeats without end (-1) and reverses each time (mode 2), so one down-and-up cycle takes
        // 3 s.
        this.scanAnimator = ValueAnimator.ofFloat(0.0f, 1.5f);
        this.scanAnimator.setRepeatCount(-1);
        this.scanAnimator.setRepeatMode(2);
        this.scanAnimator.setDuration(1500L);
        this.scanAnimator.addUpdateListener(this);
        this.scanLineInset = DimenUtil.dpToPx(28.0f);
        this.previewView.setBackgroundColor(Color.parseColor("#CCD0DC"));
        this.previewView.setClipToOutline(true);
        // Together with the clipping above, this rounds the preview's corners at 16 dp.
        this.previewView.setOutlineProvider(new RoundOutlineProvider());
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        this.messageView.setMaxLines(1);
        setProgressPercentMode(true);
        this.seekBar.setIndicatorVisible(false);
        // 1000 steps match the progress listener's scaling and the full value that hideWithFade
        // sets.
        this.seekBar.setMax(1000);
    }

    /**
     * The loading text shown by show(), and the text that replaces it once the delay set with
     * setMessageDelay has passed.
     */
    public void setTips(String loadingTip, String delayedTip) {
        this.loadingMessage = loadingTip;
        this.delayedMessage = delayedTip;
    }

    /** Starts the progress bar over from 0, as for a new image; the loading stays shown. */
    public void resetProgress() {
        // Does nothing until initView has created the animator.
        if (this.progressAnimator == null) {
            return;
        }
        this.progressAnimator.cancel();
        this.seekBar.setProgress(0);
        this.progressAnimator.start();
    }

    public void setTitle(String title) {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this, title});
            return;
        }
        this.titleView.setText(title);
    }
}
