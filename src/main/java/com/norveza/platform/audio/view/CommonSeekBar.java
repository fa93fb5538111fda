/*
 * Builds a horizontal seek bar in code from a track image and a RoundRectBar, stacked in a
 * RelativeLayout and both centered vertically at barHeight. Progress is kept in units from 0 to
 * max, converted to pixels with pixelsPerUnit (width / max), and shown on the bar as a fraction. A
 * touch either drags relative to the press point or, if it moves 10 px or less, jumps to the
 * tapped spot. User changes reach the player through the listener's presenter via AudioPlayerView,
 * and pressing enlarges the bar. Size and max changes recompute pixelsPerUnit and reapply the
 * current progress.
 */
package com.norveza.platform.audio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.framework.util.DensityUtils;

public class CommonSeekBar extends FrameLayout {

    private RelativeLayout trackContainer = null;
    private ImageView trackImage = null;
    private RoundRectBar progressBar = null; // 进度条



    private int width = 0;
    private int barHeight = 0;
    private int max = 100;
    private float pixelsPerUnit = 0;
    /**
     * Pixel x of the end of the current progress, truncated to whole pixels; a tap's position is
     * measured relative to it.
     */
    private float progressOffset; //偏移量，用来根据滑动位置反推progress
    private int progress = 0;
    private int secondaryProgress = 0;
    private int dragStartProgress = 0; // 用于记录拖动时初始progress
    private float dragStartX = 0; // 用于记录拖动时初始位置
    private boolean touchEnabled = true;
    /**
     * Field initializers run after the FrameLayout constructor, so getContext is available here.
     * setExpanded switches this value between 4 and 6 dp for the track drawable.
     */
    public int cornerRadius = DensityUtils.dp2px(getContext().getApplicationContext(), 4);

    /**
     * Must be an AudioSeekBarListener when set: touch handling and updateProgress cast it to reach
     * its presenter, and any other type throws ClassCastException.
     */
    private BarChangeListener barChangeListener = null;
    /**
     * Likewise cast to SeekProgressListener in setExpanded to reach its host.
     */
    private StateListener stateListener;
    private boolean draggable = true; // 是否可拖动

    private int trackColor = 0x33FFFFFF;
    private int activeColor = 0xFFFFFFFF;
    private int barColor = 0xFFFFFFFF;

    /**
     * When true, a user value above max is stored as max - 1 instead of max.
     */
    private boolean needAdjustMax = true; // 是否需要调整max

    public CommonSeekBar(@NonNull Context context) {
        this(context, true);
    }

    /**
     * draggable is set after initViews; the XML constructor leaves it at its default of true.
     */
    public CommonSeekBar(Context context, boolean isCanDrag) {
        super(context);
        initViews();
        applyColors();
        draggable = isCanDrag;
    }

    public CommonSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyColors();
    }

    // 增加动画效果
    private void setExpanded(final boolean zoomIn) {
        // A press enlarges the bar 1.5 times vertically around its pivot, and a release returns it
        // to 1.0. The running animation is cancelled first, so a quick release does not compete
        // with a pending expand.
        float targetScaleY = zoomIn ? 1.5f : 1.0f;
        animate().cancel();
        animate()
                .scaleY(targetScaleY)
                .setDuration(300)
                .start();
        animate().setListener(null);

        // Highlights or clears the current-time display in the state listener's host. This step is
        // skipped once the listener is null, as after detaching.
        if (stateListener != null) {
                AudioPlayerControls.setCurTimeHighlight(((SeekProgressListener) stateListener).host, zoomIn);
        }
        int barColor = zoomIn ? activeColor : this.barColor;
        // Only the track drawable uses this radius. The RoundRectBar keeps its own cornerRadius
        // field, so its corners stay at 4 dp.
        cornerRadius = zoomIn
                ? DensityUtils.dp2px(getContext().getApplicationContext(), 6)  // 拖动时圆角
                : DensityUtils.dp2px(getContext().getApplicationContext(), 4);  // 默认圆角
        if (progressBar != null) {
            progressBar.setColor(barColor);
            progressBar.invalidate();
        }
        // The track is rebuilt with the new radius but the unchanged trackColor; activeColor goes
        // to the progress bar, not the track.
        RoundRectDrawable trackDrawable = new RoundRectDrawable(cornerRadius, trackColor);
        trackImage.setBackground(trackDrawable);
    }

    private void initViews() {
        // Track and bar share barHeight and are both centered, so the bar fills over the track
        // from the left while the container wraps their height.
        barHeight = DensityUtils.dp2px(getContext().getApplicationContext(), 8);

        trackContainer = new RelativeLayout(getContext());

        trackImage = new ImageView(getContext());
        RelativeLayout.LayoutParams itParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight);

        itParam.addRule(RelativeLayout.CENTER_VERTICAL);
        trackContainer.addView(trackImage, itParam);

        // 进度条
        progressBar = new RoundRectBar(getContext());

        //  刚开始进度条与背景对齐
        RelativeLayout.LayoutParams ipbParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                barHeight
        );

        // 设置垂直居中
        ipbParam.addRule(RelativeLayout.CENTER_VERTICAL);
        trackContainer.addView(progressBar, ipbParam);


        LayoutParams fParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        fParams.gravity = Gravity.CENTER_VERTICAL;
        addView(trackContainer, fParams);
    }

    private void updateProgress(int progress, boolean fromUser) {
        this.progress = progress;
        // Clamping: a value below 0 becomes 0, and a value above max becomes max, or max - 1 for
        // user input when needAdjustMax is set. With max 100, setProgress(120) stores 100 while a
        // drag to 120 stores 99; a user value of exactly 100 stays 100.
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > max) {
            this.progress = max;
            if (fromUser) {
                if (needAdjustMax) {
                    this.progress = max - 1;
                }
            }
        }

        // 更新进度条显示
        float offset = this.progress * pixelsPerUnit;
        // Kept in pixels for tap handling; for example, progress 25 at 4 px per unit gives 100.
        this.progressOffset = (int) offset;

        // The bar only needs a 0 to 1 fraction; the float cast keeps 25 of 100 from becoming 0.
        progressBar.setProgress((float) this.progress / max);

        // 通知进度变化
        if (barChangeListener != null) {
            // Only user changes are dispatched as seeks; programmatic setProgress calls update the
            // bar with no dispatch.
            AudioSeekBarListener listener = (AudioSeekBarListener) barChangeListener;
            if (fromUser) {
                AudioPlayerView.dispatchSeek(listener.presenter, this.progress);
            }
        }
    }

    public void setBarChangeListener(BarChangeListener listener) {
        barChangeListener = listener;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void applyColors() {
        RoundRectDrawable trackDrawable = new RoundRectDrawable(cornerRadius, trackColor);
        trackImage.setBackground(trackDrawable);

        progressBar.setColor(barColor);
    }

    public void setColors(
            int barColor,
            int secondaryBarColor,
            int trackColor,
            int activeTrackColor
    ) {
        this.barColor = barColor;
        this.trackColor = trackColor;
        this.activeColor = activeTrackColor;
        applyColors();
        progressBar.invalidate();
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public int getSecondaryProgress() {
        return secondaryProgress;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        animate().setListener(null);
        animate().cancel();
        stateListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.width = w;
        // Skipped while width or max is zero, which keeps the division off a zero max. For
        // example, width 400 and max 100 give 4 px per unit.
        if (this.width > 0 && this.max > 0) {
            this.pixelsPerUnit = (float) this.width / this.max;
            // Reapplies progress so the bar and progressOffset match the new width.
            setProgress(this.progress); // 更新初始进度
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While disabled, events go to the default FrameLayout handling and no seek logic runs.
        if (!touchEnabled)
            return super.onTouchEvent(e);

        int action = e.getAction();
        float x = e.getX();
        e.getY();

        if (draggable) {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // A press records the starting x and progress. Moves are measured from these,
                    // so dragging is relative and need not start at the bar's end.
                    dragStartX = x;
                    dragStartProgress = progress;
                    setExpanded(true);

                    if (barChangeListener != null) {
                        AudioSeekBarListener listener = (AudioSeekBarListener) barChangeListener;
                        // Pauses through the presenter on press; dispatchProgress follows on
                        // release.
                        AudioPlayerView.dispatchPause(listener.presenter);
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE: {

                    {
                        float deltaX = (x - dragStartX);
                        // The cast truncates toward zero: at 4 px per unit, a 42 px move gives 10
                        // units and -42 px gives -10.
                        int progressDelta = (int) (deltaX / pixelsPerUnit);

                        updateProgress(dragStartProgress + progressDelta, true);
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    setExpanded(false);
                    //处理小于10像素的滑动就认为是点击，不处理滑动事件
                    if (Math.abs(x - dragStartX) <= 10) {
                        // For a tap, the distance from the current progress end to the press point
                        // is converted to units and added to the start progress, landing on the
                        // tapped spot. For example, progress 25 at 4 px per unit is offset 100, so
                        // a tap at x 300 adds 50 and gives 75.
                        float deltaX = (dragStartX - progressOffset);
                        int progressDelta = (int) (deltaX / pixelsPerUnit);
                        updateProgress(dragStartProgress + progressDelta, true);
                    }

                    // 通知
                    if (barChangeListener != null) {
                        AudioSeekBarListener listener = (AudioSeekBarListener) barChangeListener;
                        // Sent on every release or cancel, whether the gesture was a tap or a
                        // drag.
                        AudioPlayerView.dispatchProgress(listener.presenter);
                    }
                }
                break;
            }
        } else {
            // Without dragging, moves are ignored and only a tap of 10 px or less changes
            // progress. Here the pause is sent on release rather than on press.
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    dragStartX = x;
                    dragStartProgress = progress;
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    if (barChangeListener != null) {
                        AudioSeekBarListener listener = (AudioSeekBarListener) barChangeListener;
                        AudioPlayerView.dispatchPause(listener.presenter);
                    }
                    if (Math.abs(x - dragStartX) <= 10) {
                        float deltaX = (dragStartX - progressOffset);
                        int progressDelta = (int) (deltaX / pixelsPerUnit);
                        updateProgress(dragStartProgress + progressDelta, true);
                    }

                    // 通知
                    if (barChangeListener != null) {
                        AudioSeekBarListener listener = (AudioSeekBarListener) barChangeListener;
                        AudioPlayerView.dispatchProgress(listener.presenter);
                    }
                }
                break;
            }
        }


        // Consumes every event while enabled, so the whole gesture keeps coming to this view.
        return true;
    }

    /**
     * Needs the layout params set in initViews. Reapplying the colors rebuilds the track drawable.
     */
    public void setBarHeight(int h) {
        barHeight = h;

        // 更新背景
        trackImage.getLayoutParams().height = h;
        progressBar.getLayoutParams().height = h;
        trackImage.requestLayout();
        progressBar.requestLayout();
        applyColors();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        touchEnabled = enabled;
    }

    /**
     * While width is still 0, only max is stored and onSizeChanged computes pixelsPerUnit later.
     * Otherwise the current progress is clamped again against the new max.
     */
    public void setMax(int max) {
        this.max = max;
        if (this.width > 0 && this.max > 0) {
            this.pixelsPerUnit = (float) this.width / this.max;
            setProgress(this.progress);
        }
    }

    public void setNeedAdjustMaxProgress(boolean needAdjustMax) {
        this.needAdjustMax = needAdjustMax;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
    }

    /**
     * Both interfaces have no methods; the code casts the stored objects to concrete listener
     * classes to use them.
     */
    public interface BarChangeListener {
    }

    public interface StateListener {
    }

    // 圆角进度条
    private static class RoundRectBar extends View {
        private Paint paint;
        private int color = Color.BLUE;
        private float progress = 0;
        private RectF rect = new RectF();
        /**
         * Set once at 4 dp; CommonSeekBar never changes it.
         */
        public int cornerRadius = DensityUtils.dp2px(getContext().getApplicationContext(), 4);

        public RoundRectBar(Context context) {
            super(context);
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn at zero or below. Values above 1 are clamped here so the fill never
            // goes past the view's width.
            if (progress <= 0) {
                return;
            }
            if (progress > 1) {
                progress = 1;
            }
            // For example, a measured width of 400 at progress 0.25 fills 100 px from the left at
            // full height.
            int width = (int) (getMeasuredWidth() * progress);
            int height = getMeasuredHeight();

            // 设置圆角矩形区域
            rect.set(0, 0, width, height);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        public void setColor(int color) {
            this.color = color;
            paint.setColor(color);
        }

        public void setProgress(float progress) {
            this.progress = progress;
            // Uses invalidate rather than postInvalidate, so callers must be on the UI thread.
            invalidate();
        }
    }
}
