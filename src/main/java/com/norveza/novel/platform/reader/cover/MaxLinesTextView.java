/*
 * Draws a list of text lines, one per row and left-aligned, with a fixed row height equal to the
 * font height plus lineSpacingExtra. onMeasure computes the font metrics and row height that
 * onDraw then uses, so drawing depends on an earlier measure pass made while lines was non-empty.
 * The three paints start at 15dp and gray. The setters change the paints but request no new layout
 * or redraw.
 */
package com.norveza.novel.platform.reader.cover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.norveza.platform.framework.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MaxLinesTextView extends View {


     /**
      * Each entry is drawn as one row, and the measured height is the entry count times
      * lineHeight.
      */
     List<String> lines = new ArrayList<>();

    private float lineHeight;

    private static String MORE = new String(new char[]{'\u2026'});

    /**
     * This extra gap, in pixels, is added to the height of every row.
     */
    private float lineSpacingExtra = 20.0f;

    private float textSize = 0;
    private int textColor = Color.GRAY;

    Paint.FontMetrics fontMetrics;

    private Paint textPaint;
    private Paint moreTextPaint;
    private Paint tipPaint;

    private OnClickListener moreClickListener;

    public MaxLinesTextView(Context context) {
        super(context);
        int touchSlop = ViewConfiguration.getTouchSlop();
        Rect mTmRect = new Rect();
        initPaints();
    }


    public MaxLinesTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int touchSlop = ViewConfiguration.getTouchSlop();
        Rect mTmRect = new Rect();
        initPaints();
    }

    public MaxLinesTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int touchSlop = ViewConfiguration.getTouchSlop();
        Rect mTmRect = new Rect();
        initPaints();
    }

    /**
     * All three paints start with the same size and color, but later calls to setTextColor and
     * setTextSize change only textPaint.
     */
    private void initPaints() {
        textSize = DensityUtils.dip2px(getContext(), 15.0f);
        textPaint = new Paint();
        //设置抗锯齿
        textPaint.setAntiAlias(true);
        //设置用来产生subpixel文本的flag
        textPaint.setSubpixelText(true);
        //设置文字大小
        textPaint.setTextSize(textSize);
        //设置文字颜色
        textPaint.setColor(textColor);
        //设置绘制文字的对齐方向
        textPaint.setTextAlign(Paint.Align.LEFT);

        //点击更多文字的画笔
        moreTextPaint = new Paint();
        moreTextPaint.setAntiAlias(true);
        moreTextPaint.setTextSize(textSize);
        moreTextPaint.setFilterBitmap(true);
        moreTextPaint.setColor(textColor);
        moreTextPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        //初始化TIP
        tipPaint = new Paint();
        tipPaint.setAntiAlias(true);
        tipPaint.setSubpixelText(true);
        tipPaint.setTextSize(textSize);
        tipPaint.setColor(textColor);
        tipPaint.setTypeface(Typeface.DEFAULT_BOLD);
        tipPaint.setTextAlign(Paint.Align.LEFT);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (lines.isEmpty()) {
            return;
        }
        int size = lines.size();

        // Centers the text's top-to-bottom box within each row. With top -16, bottom 4 and
        // lineHeight 40, the first baseline is 20 + 10 - 4 = 26, then 66, 106 and so on.
        float y = lineHeight / 2.0f + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        for (int i = 0; i < size; i++) {
            String line = lines.get(i);
            canvas.drawText(line, 0, y, textPaint);
            y += lineHeight;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width starts at 0, so resolveSize returns a non-zero width only under an EXACTLY
        // spec.
        int width = (int) Math.ceil(TextUtils.isEmpty(null) ? 0 : textPaint.measureText(null));
        width = resolveSize(width, widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // With no lines the view measures 0 pixels high, and fontMetrics keeps whatever value it
        // had.
        if (lines.isEmpty()) {
            setMeasuredDimension(width, (int) Math.ceil(0));
            return;
        }

        fontMetrics = textPaint.getFontMetrics();

        // 单行文字的高度
        lineHeight = fontMetrics.descent - fontMetrics.top + lineSpacingExtra;
        // The height is the row count times lineHeight, rounded up and then fitted to the height
        // spec.
        setMeasuredDimension(width, resolveSize((int) Math.ceil(lines.size() * lineHeight), heightMeasureSpec));
    }

    public void setTextColor(int textColor) {
        // The new color shows at the next draw, which this method does not request.
        this.textColor = textColor;
        textPaint.setColor(textColor);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // The new size affects lineHeight only at the next measure pass, which this method does
        // not request.
        textPaint.setTextSize(textSize);
    }

    public void setTipColor(int tipColor) {
        this.tipPaint.setColor(tipColor);
    }

    public void setMoreTextColor(int color) {
        if (moreTextPaint != null) {
            moreTextPaint.setColor(color);
        }
    }

    public void setLineSpacingExtra(float lineSpacingExtra) {
        // The new spacing is picked up only at the next onMeasure.
        this.lineSpacingExtra = lineSpacingExtra;
    }


    public void setOnMoreClickListener(OnClickListener listener) {
        moreClickListener = listener;
    }

}
