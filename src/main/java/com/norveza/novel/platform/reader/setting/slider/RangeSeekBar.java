/*
 * Draws a row of evenly spaced dots on a rounded track, with text labels at the first and last
 * positions and a thumb over the selected dot. Touching or dragging picks the nearest dot, gives
 * haptic feedback and redraws. It then posts a callback to the listener with the new dot and how
 * many steps the selection moved. Colours, sizes and the dot count come from XML attributes and
 * can be changed through setters. The track rectangle is sized once, on the first draw.
 */
package com.norveza.novel.platform.reader.setting.slider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.setting.NovelAutoTurnSettingView;

import com.norveza.platform.framework.util.DensityUtils;

public class RangeSeekBar extends View {

    /**
     * -1 means nothing has been chosen yet; onDraw turns it into dot 0.
     */
    int selectedDot = -1;
    /**
     * Signed step count of the last change; moving from dot 2 to dot 5 stores 3, and a touch that
     * stays on the same dot stores 0.
     */
    int dotDelta = 0;

    OnRangeBarChangeListener listener;
    private Paint dotPaint;
    private Paint textPaint;
    private Paint trackPaint;

    private int numberOfDots;
    private float dotRadius;
    private int dotColor;
    private int dotTextColor;
    private int trackColor;
    private int thumbColor;
    private float thumbRadius;
    private float trackHeight;
    private float trackRadius;
    private float textBaseline;
    private RectF trackRect;
    private Drawable thumbDrawable;

    public RangeSeekBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RangeSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without attributes, every size, colour and the dot count stay zero until setters supply
        // them.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
            numberOfDots = a.getInteger(R.styleable.RangeSeekBar_dolts_num, 10);
            dotRadius = a.getDimensionPixelSize(R.styleable.RangeSeekBar_dot_radius, DensityUtils.dp(2));
            thumbRadius = a.getDimensionPixelSize(R.styleable.RangeSeekBar_thumb_radius,0);
            trackHeight = a.getDimensionPixelSize(R.styleable.RangeSeekBar_track_height, 0);
            trackColor = a.getColor(R.styleable.RangeSeekBar_track_color, 0xff888888);
            dotColor = a.getColor(R.styleable.RangeSeekBar_dolt_color, 0xff0000ff);
            if (a.hasValue(R.styleable.RangeSeekBar_dolt_text_color)) {
                dotTextColor = a.getColor(R.styleable.RangeSeekBar_dolt_text_color, 0xff0000ff);
            } else {
                // Labels take the dot colour unless they have their own colour set.
                dotTextColor = dotColor;
            }
            thumbColor = a.getColor(R.styleable.RangeSeekBar_thumb_color, 0xffff0000);
            a.recycle();
        }

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(dotColor);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(trackColor);
        // If the track height is still zero here, onDraw computes this radius again later.
        trackRadius = trackHeight / 2f;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(dotTextColor);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Half of ascent plus descent is the offset from the baseline to the text's vertical
        // middle. For example, ascent -11 and descent 3 give -4, so drawing at cy + 4 centres the
        // label on cy.
        textBaseline = (fontMetrics.descent + fontMetrics.ascent) / 2;
    }

    public int getDotColor() {
        return dotColor;
    }

    public int getDotTextColor() {
        return dotTextColor;
    }

    public int getNumberOfDots() {
        return numberOfDots;
    }

    public int getSelectedDot() {
        return selectedDot;
    }

    public int getThumbColor() {
        return thumbColor;
    }

    public int getTrackColor() {
        return trackColor;
    }

    public float getTrackHeight() {
        return trackHeight;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();

        // A zero track height means the track fills the content height; this writes the field, so
        // later draws keep that value.
        if (trackHeight <= 0f) {
            trackHeight = height;
        }
        if (trackRadius <= 0f) {
            trackRadius = trackHeight / 2f;
        }
        // The rectangle is built once and reused. It keeps the first draw's height and spans the
        // full view width, padding included, even if the size or track height changes later.
        if (trackRect == null) {
            trackRect = new RectF(0, (height - trackHeight) / 2, getWidth(), (height + trackHeight) / 2);
        }
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, trackPaint);

        // Dots sit at both padding edges and evenly in between; width 900 with 10 dots gives
        // spacing 100, so dot i sits at paddingLeft + 100 * i.
        float spacing = width / (numberOfDots - 1);
        for (int i = 0; i < numberOfDots; i++) {
            float cx = getPaddingLeft() + spacing * i;
            float cy = height / 2;
            // The two end positions draw text labels instead of dots.
            if (i == 0) {
                canvas.drawText("慢", cx, cy - textBaseline, textPaint);
            } else if (i == numberOfDots - 1) {
                canvas.drawText("快", cx, cy - textBaseline, textPaint);
            } else
                canvas.drawCircle(cx, cy, dotRadius, dotPaint);
        }

        if (selectedDot == -1) {
            selectedDot = 0;
        }
        float selectX = getPaddingLeft() + selectedDot * spacing;
        float selectY = height / 2;
        if (thumbDrawable != null) {
            // The drawable's bounds form a square reaching thumbRadius plus 3dp on each side of
            // the selected dot's centre.
            int l = (int) (selectX - thumbRadius - DensityUtils.dp(3));
            int t = (int) (selectY - thumbRadius - DensityUtils.dp(3));
            int r = (int) (selectX + thumbRadius + DensityUtils.dp(3));
            int b = (int) (selectY + thumbRadius + DensityUtils.dp(3));
            thumbDrawable.setBounds(l, t, r, b);
            thumbDrawable.draw(canvas);
        } else {
            // dotPaint is borrowed for the thumb and then restored, so the dots in the next draw
            // keep their colour.
            dotPaint.setColor(thumbColor);
            canvas.drawCircle(selectX, selectY, thumbRadius, dotPaint);
            dotPaint.setColor(dotColor);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Only down and move events pick a dot; up and cancel do nothing here but are still
        // consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float spacing = width / (numberOfDots - 1);
            // Adding half a spacing rounds to the nearest dot, and the result is then clamped to
            // the valid range. With spacing 100 and no padding, x = 249 gives dot 2 and x = 251
            // gives dot 3.
            int selectedDot = Math.max(0, Math.min((int) ((x - getPaddingLeft() + spacing / 2) / spacing), numberOfDots - 1));
            if (this.selectedDot != selectedDot) {
                this.dotDelta = selectedDot - this.selectedDot;
                this.selectedDot = selectedDot;
                // Vibrates once per dot change: the predefined click on Q and later, a 50 ms
                // full-amplitude one-shot on O, and the plain 50 ms call below that.
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if(vibrator!=null){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
                    } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        vibrator.vibrate(VibrationEffect.createOneShot(50, 255));
                    } else {
                        vibrator.vibrate(50);
                    }
                }
                invalidate();
                // The callback runs later on the UI thread and reads selectedDot and dotDelta when
                // it runs, not when it is posted. Because of the cast, the listener must be a
                // NovelAutoTurnSettingView.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null){
                            ((NovelAutoTurnSettingView) RangeSeekBar.this.listener).onSpeedChanged(RangeSeekBar.this.selectedDot, RangeSeekBar.this.dotDelta);
                        }
                    }
                });
            } else {
                this.dotDelta = 0;
            }
        }
        // Returns true for every event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
        this.dotPaint.setColor(dotColor);
    }

    public void setDotTextColor(int dotTextColor) {
        this.dotTextColor = dotTextColor;
        this.textPaint.setColor(dotTextColor);
    }

    public void setNumberOfDots(int numberOfDots) {
        // Nothing is redrawn or laid out again here; the new count shows on the next draw. The
        // count must be at least 2 for the spacing division.
        this.numberOfDots = numberOfDots;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedDot(int selectedDot) {
        // The caller keeps this in 0 to numberOfDots - 1, because drawing uses it as given.
        this.selectedDot = selectedDot;
        invalidate();
    }

    public void setThumbColor(int thumbColor) {
        // onDraw copies thumbColor into dotPaint on every draw, so this takes effect at the next
        // redraw.
        this.thumbColor = thumbColor;
    }

    public void setThumbDrawable(Drawable thumbDrawable) {
        // A non-null drawable replaces the plain circle thumb.
        this.thumbDrawable = thumbDrawable;
    }

    public void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
        this.trackPaint.setColor(trackColor);
    }

    public void setTrackHeight(float trackHeight) {
        // This does not change the cached track rectangle once the view has drawn.
        this.trackHeight = trackHeight;
    }

    public interface OnRangeBarChangeListener {

    }
}
