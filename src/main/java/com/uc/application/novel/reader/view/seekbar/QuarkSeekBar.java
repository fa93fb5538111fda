/*
 * A horizontal progress bar drawn as a rounded track with a filled part, controlled by horizontal
 * drags. Touch down records the start value and calls onStartTracking. Each move shifts the value
 * by the drag distance relative to the view width and reports onProgressChanged with fromUser
 * true, and up or cancel calls onStopTracking. setProgress changes the value from code and reports
 * through the same event object with fromUser false, and a skin listener registered while attached
 * keeps the colors current.
 */
package com.uc.application.novel.reader.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

import seek.SeekBarChangeListener;
import seek.SeekBarEvent;

import b60.SkinAware;

import util.DimenUtil;

public class QuarkSeekBar extends View implements SkinAware {
    private Context context;
    private Paint trackPaint;
    /**
     * Used for both the drawn track and the clip, so the fill never extends past the rounded ends.
     */
    private static final float cornerRadius = DimenUtil.dpToPx(12);

    private Paint progressPaint;
    private RectF trackRect;
    private RectF progressRect;

    private Path clipPath;

    /**
     * Current value in units of maxProgress, kept as a float; getProgress rounds it for listeners.
     */
    private float progress;
    private int maxProgress = 100;

    private float progressAtTouchDown;
    float touchDownX = 0;

    private SeekBarChangeListener seekChangeListener;
    /**
     * A single event instance is reused for every report, and its fields are overwritten on each
     * call.
     */
    private SeekBarEvent progressEvent;

    public QuarkSeekBar(Context context) {
        this(context, null);
    }

    public QuarkSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuarkSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = SkinHelper.getSkinContext(context);
        this.trackPaint = new Paint();
        this.trackPaint.setColor(ContextCompat.getColor(this.context, R.color.R_CO_30));
        this.trackPaint.setAntiAlias(true);

        this.progressPaint = new Paint();
        this.progressPaint.setColor(ContextCompat.getColor(this.context, R.color.R_CO_5));
        this.progressPaint.setAntiAlias(true);

        this.trackRect = new RectF();
        this.progressRect = new RectF();
        this.clipPath = new Path();
    }

    public void applySkinColors() {
        if (this.trackPaint != null && this.progressPaint != null) {
            trackPaint.setColor(ContextCompat.getColor(this.context, R.color.R_CO_30));
            progressPaint.setColor(ContextCompat.getColor(this.context, R.color.R_CO_5));
            invalidate();
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Fraction of the max, e.g. 250 of 1000 gives 0.25; with a max of 0 the float division gives
     * NaN for progress 0 and infinity otherwise.
     */
    public float getPercent() {
        return 1.0f * this.progress / this.maxProgress;
    }

    public int getProgress() {
        return Math.round(this.progress);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(this.context, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(this.context, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = getHeight();
        final int width = getWidth();

        // The track path is rebuilt on every draw, so it follows size changes.
        this.trackRect.set(0, 0, width, height);
        this.clipPath.reset();
        this.clipPath.addRoundRect(this.trackRect, this.cornerRadius, this.cornerRadius, Path.Direction.CW);

        // 先绘制背景
        canvas.drawPath(this.clipPath, this.trackPaint);

        // 把画布的裁剪区域和背景本身的区域重合
        canvas.clipPath(this.clipPath);

        // 绘制进度
        final float progressRange = 1f * width / this.maxProgress * this.progress;
        // The fill width scales progress to pixels: width 400 with max 1000 and progress 250 fills
        // 100px, and the earlier clip rounds its ends to the track.
        this.progressRect.set(0, 0, progressRange, height);
        canvas.drawRect(this.progressRect, this.progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownX = event.getX();
            this.progressAtTouchDown = this.progress;
            invalidate();

            if (this.seekChangeListener != null) {
                this.seekChangeListener.onStartTracking(this);
            }
            // Returning true on down claims the gesture, so the move and up events arrive here.
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final float touchDx = event.getX() - this.touchDownX;
            synchronized (this) {
                // The new value is the down value plus the drag in units, with the delta truncated
                // to an int: on a 400px view with max 100, dragging 30px right adds (int)7.5 = 7;
                // the result is then clamped to 0..max.
                this.progress = this.progressAtTouchDown + (int) (touchDx / getWidth() * this.maxProgress);

                // 限制进度在有效范围内
                if (this.progress > this.maxProgress) {
                    this.progress = this.maxProgress;
                } else if (this.progress < 0) {
                    this.progress = 0;
                }
                // The fill uses R_CO_15 while dragging; up or cancel restores R_CO_5.
                this.progressPaint.setColor(ContextCompat.getColor(this.context, R.color.R_CO_15));

                invalidate();

                if (this.seekChangeListener != null) {
                    if (this.progressEvent == null) {
                        this.progressEvent = new SeekBarEvent();
                        this.progressEvent.seekBar = this;
                    }
                    this.progressEvent.fromUser = true;
                    this.progressEvent.progress = getProgress();
                    this.seekChangeListener.onProgressChanged(this.progressEvent);
                }
            }
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.progressPaint.setColor(ContextCompat.getColor(this.context, R.color.R_CO_5));
            invalidate();

            if (this.seekChangeListener != null) {
                this.seekChangeListener.onStopTracking(this);
            }
        }

        // Up and cancel fall through to View's default handling after notifying the listener.
        return super.onTouchEvent(event);
    }

    public void setMaxProgress(int max) {
        this.maxProgress = max;
    }

    public void setOnSeekChangeListener(SeekBarChangeListener listener) {
        this.seekChangeListener = listener;
    }

    /**
     * Unlike drag updates, the value is not clamped; postInvalidate lets this run off the UI
     * thread, and the listener is told with fromUser false.
     */
    public synchronized void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
        if (this.seekChangeListener != null) {
            if (this.progressEvent == null) {
                this.progressEvent = new SeekBarEvent();
                this.progressEvent.seekBar = this;
            }
            this.progressEvent.fromUser = false;
            this.progressEvent.progress = getProgress();
            this.seekChangeListener.onProgressChanged(this.progressEvent);
        }
    }

    @Override
    public void onSkinChanged() {
        applySkinColors();
    }
}
