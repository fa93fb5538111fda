/*
 * Draws a round color swatch. Unselected, it is a filled circle in color with an optional centered
 * icon. Selected, it is a ring plus a center dot in that color, and the icon is not drawn. The
 * color comes from the circleColor attribute (default 0xFFFF0000) or setColorArgb. When it equals
 * #ff222222, extra 1dp outlines in #ff393939 are drawn around the shape and, if selected, the dot.
 */
package com.veltatix.editor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.veltatix.base.utils.ImageUtils;
import com.veltatix.base.utils.DensityUtils;
import com.bririlin.browser.R;

/**
 * 颜色选择器圆形背景图
 */

public class CircleColorImageView extends View {

    private Paint paint;// 画圆形
    private int color;// 最外边圆弧的颜色
    /**
     * The initial values of this and dotRadius are replaced in the constructor by 6dp and 7dp.
     */
    private int strokeWidth = 5;// 最外边圆弧的宽度
    private int dotRadius = 5;  //selected Dot size
    private boolean selected;
    private Bitmap icon;


    public CircleColorImageView(Context context) {
        this(context, null);
    }

    public void setRingSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setColorArgb(float r, float g, float b, float a, boolean isSelect) {
        // Components are expected in 0..1 and are scaled and truncated to 0..255; for example, r =
        // 0.5 gives 127.
        color = Color.argb((int) (a*255.0f), (int) (255 * r), (int) (255 * g), (int) (255 * b));
        paint.setColor(color);
        this.selected = isSelect;
        invalidate();
    }



    /**
     * size is in pixels for both width and height; the resource is decoded again on each call.
     */
    public void setIconResource(int iconId, int size) {
        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), iconId);
        icon = ImageUtils.resizeBitmap(tempBitmap, size, size);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 求圆心坐标
        float radius = getWidth() / 2f;
        if (selected) {
            // Color and style are reset on every pass because the #ff222222 branches leave the
            // paint as a gray stroke.
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            // A stroke is centered on its path, so insetting by half its width keeps it inside the
            // view: with width 40px and a 12px stroke, the path radius is 14 and the ring spans 8
            // to 20.
            canvas.drawCircle(radius, getHeight() / 2f, radius - strokeWidth / 2f, paint);

            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(radius, getHeight() / 2f, dotRadius, paint);
            // Outlines the center dot for this one color; the dot's fill is otherwise the same
            // color as the ring.
            if (color == Color.parseColor("#ff222222")) {
                paint.setColor(Color.parseColor("#ff393939"));
                paint.setStyle(Paint.Style.STROKE);
                int strokeWidth1 = DensityUtils.dpToPx(1.0f);
                paint.setStrokeWidth(strokeWidth1);
                canvas.drawCircle(radius, getHeight() / 2f, dotRadius, paint);
            }

        } else {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(radius, getHeight() / 2f, radius, paint);
            if (null != icon) {
                canvas.drawBitmap(icon, (getWidth() - icon.getWidth()) / 2f, (getHeight() - icon.getHeight()) / 2f, paint);
            }
        }

        // Runs in both states and after the other shapes, so this outline lies on top; it is inset
        // by half its own width.
        if (color == Color.parseColor("#ff222222")) {
            paint.setColor(Color.parseColor("#ff393939"));
            paint.setStyle(Paint.Style.STROKE);
            int strokeWidth1 = DensityUtils.dpToPx(1.0f);
            paint.setStrokeWidth(strokeWidth1);
            canvas.drawCircle(radius, getHeight() / 2f, radius - strokeWidth1 / 2f, paint);
        }

    }

    public CircleColorImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleColorImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义属性和默认值
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleColorImageView);
        color = mTypedArray.getColor(R.styleable.CircleColorImageView_circleColor, 0xFFFF0000);
        mTypedArray.recycle();
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true); //防锯齿
        // Converting from dp keeps the ring and dot the same physical size across screen
        // densities.
        strokeWidth = DensityUtils.dpToPx(6.0f);
        dotRadius = DensityUtils.dpToPx(7.0f);

    }


}
