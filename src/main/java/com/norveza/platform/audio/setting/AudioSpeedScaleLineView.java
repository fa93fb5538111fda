/*
 * Draws a horizontal row of bars, one per entry in the speeds table, and lets a touch pick a
 * speed. onSizeChanged turns the height ratios and the view size into one Rect per bar. onDraw
 * paints each Rect and its label, highlighting selectedIndex. onTouchEvent updates selectedIndex
 * from the touch x and, on release, sends the chosen speed to the local listener and to
 * ObserverRegistry. speeds, barHeightRatios and bars are indexed in parallel, so the two arrays
 * must keep the same length (14 each). setSpeed moves the selection from code.
 */
package com.norveza.platform.audio.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import speed.SpeedChangeListener;

import observer.ObserverRegistry;

/**
 * 音频速度刻度条视图
 * 支持拖动调节播放速度
 */
public class AudioSpeedScaleLineView extends View implements SkinAware {

    /**
     * 速度变化监听器
     */
    public interface OnSpeedChangedListener {
        /**
         * 速度变化回调
         *
         * @param speed 新的速度值
         */
        void onSpeedChanged(float speed);
    }

    /**
     * 绘制对象
     */
    private Paint textPaint, highlightPaint;

    /**
     * 速度刻度条宽度
     */
    private int barWidth;

    /**
     * 速度刻度条间距
     */
    private int barSpacing;


    /**
     * 视图高度
     */
    private int viewHeight;

    /**
     * 刻度条高度比例，用于控制不同速度的可视化差异
     */
    private float[] barHeightRatios = {0.6f, 0.2f, 0.6f, 0.2f, 0.2f, 0.2f, 0.2f, 0.6f, 0.2f, 0.2f, 0.2f, 0.2f, 0.6f, 0.6f};

    /**
     * 所有可用速度值
     */
    private float[] speeds = {0.5f, 0.8f, 1.0f, 1.1f, 1.2f, 1.3f, 1.4f, 1.5f, 1.6f, 1.7f, 1.8f, 1.9f, 2.0f, 3.0f};

    /**
     * 需要显示文本标签的特定速度值
     */
    private Map<Float, String> speedLabels = new HashMap<>();

    /**
     * 刻度条绘制区域
     */
    private ArrayList<Rect> bars = new ArrayList<>();

    /**
     * 当前选中的刻度索引
     */
    private int selectedIndex = 0;

    /**
     * 速度变化监听器
     */
    private AudioSpeedScaleLineView.OnSpeedChangedListener speedListener;

    public AudioSpeedScaleLineView(Context context) {
        this(context, null);
    }


    public AudioSpeedScaleLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioSpeedScaleLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paints need the context's resources, so they are built here and rebuilt on skin changes.
        initPaints();
    }


    /**
     * Called again by applySkin, which replaces both paints. Re-putting the label keys overwrites
     * the existing entries, so the map never gets duplicates.
     */
    private void initPaints() {
        int textSize = DensityUtils.toPx(getContext(), 9f);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ResourcesCompat.getColor(getContext().getResources(), R.color.Text_Grey3, null));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.d_din_bold));
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(ResourcesCompat.getColor(getContext().getResources(), R.color.Text_Black, null));
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.d_din_bold));
        highlightPaint.setTextAlign(Paint.Align.CENTER);

        // barSpacing in onSizeChanged is derived from this width, so it must be set before the
        // first layout.
        barWidth = DensityUtils.toPx(getContext(), 5f);

        // 初始化需要显示文本的速度值和对应文本
        speedLabels.put(0.5f, "0.5x");
        speedLabels.put(1.0f, "1x");
        speedLabels.put(1.5f, "1.5x");
        speedLabels.put(2.0f, "2x");
        speedLabels.put(3.0f, "3x");

    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // bars is empty until the first onSizeChanged, so nothing is drawn before the view has a
        // size.
        final int n = bars.size();
        for (int i = 0; i < n; i++) {
            Rect rect = bars.get(i);
            Paint paint;
            // The same paint fills the bar and draws its label: Text_Black for the selected bar,
            // Text_Grey3 for the others.
            if (i == selectedIndex) {
                canvas.drawRect(rect, highlightPaint);
                paint = highlightPaint;
            } else {
                canvas.drawRect(rect, textPaint);
                paint = textPaint;
            }
            // 对于特定的速度值，在刻度条下方绘制文本标签
            float speed = speeds[i];
            // The Float key from the array equals the literal used in speedLabels, so 1.5f finds
            // "1.5x". Unlabeled speeds show text only while selected, e.g. 1.2f shows "1.2x".
            if(speedLabels.containsKey(speed)) {
                // 获取该速度对应的文本
                String label = speedLabels.get(speed);

                // 在刻度条下方绘制文本
                int centerX = rect.centerX();
                // The baseline sits on the bottom edge (y = viewHeight), so labels occupy the
                // lowest strip under the centered bars.
                canvas.drawText(label, centerX, viewHeight, paint);
            } else {
                if (i == selectedIndex) {
                    canvas.drawText(speeds[i] + "x", rect.centerX(), viewHeight, paint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        // 计算刻度条之间的间距，确保整体均匀分布
        barSpacing = (w - ((barHeightRatios.length + 2) * barWidth)) / (barHeightRatios.length - 1);
        // Cleared first so a resize replaces the Rects instead of adding a second set.
        bars.clear();
        int left = barWidth + getPaddingLeft();
        for (int i = 0; i < barHeightRatios.length; i++) {
            // 根据比例计算每个刻度条的高度和位置
            int barHeight = (int) (viewHeight * barHeightRatios[i]);
            int top = (viewHeight - barHeight) / 2;
            Rect rect = new Rect();
            rect.set(left, top, left + barWidth, top + barHeight);
            bars.add(rect);
            left += (barWidth + barSpacing);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int clickX = (int) event.getX();
        int clickY = (int) event.getY();

        // 检测点击位置对应的刻度
        for (int i = 0; i < bars.size(); i++) {
            Rect bar = bars.get(i);
            // 扩大点击区域
            int touchPadding = barSpacing / 2; // 水平方向上的额外点击区域
            if (clickX >= bar.left - touchPadding && clickX <= bar.right + touchPadding) {
                selectedIndex = i;
                break;
            }
        }

        // 触摸结束时通知速度变化
        if (action == MotionEvent.ACTION_UP) {
            if (speedListener != null) {
                speedListener.onSpeedChanged(speeds[selectedIndex]);
            }
            //全局通知
            ObserverRegistry.get(SpeedChangeListener.class).onSpeedChanged(speeds[selectedIndex]);
        }
        invalidate();
        // Returning true for every event, including ACTION_DOWN, keeps the following move and up
        // events coming to this view.
        return true;
    }

    /**
     * 设置速度变化监听器
     *
     * @param listener 监听器
     */
    public void setOnSpeedChangedListener(AudioSpeedScaleLineView.OnSpeedChangedListener listener) {
        this.speedListener = listener;
    }

    /**
     * 设置当前速度值
     *
     * @param speed 要设置的速度值
     */
    public void setSpeed(float speed) {
        // 找到第一个不小于该速度值的刻度位置，找不到时不做改变
        for (int i = 0; i < speeds.length; i++) {
            // Picks the first speed not below the value: 1.25f selects 1.3f at index 5, 0.3f
            // selects index 0, and 3.5f matches nothing, so the selection stays.
            if (speed <= speeds[i]) {
                selectedIndex = i;
                invalidate();
                return;
            }
        }
    }

    @Override
    public void applySkin() {
        // Rebuilds both paints so their colors come from the current skin, then redraws.
        initPaints();
        invalidate();
    }
}
