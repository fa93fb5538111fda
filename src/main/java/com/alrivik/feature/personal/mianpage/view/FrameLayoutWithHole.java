/*
 * A frame layout that paints a colored mask over its own area with a square window cut out of it,
 * framed by a thin light-gray stroke. The two constructors that call init first fill in the color,
 * the radius and the center in dp. init then converts those values to pixels, applies defaults and
 * allocates a screen-sized mask bitmap. onDraw repaints that bitmap on every frame, and
 * getCircleRect and getRadius report the cut-out so callers can crop what shows through it.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

public class FrameLayoutWithHole extends FrameLayout {
    private Context context;
    private float density;
    /**
     * The hole radius and center are read in dp, multiplied by density in init, and used as pixels
     * from then on.
     */
    private float holeRadius;
    private float holeCenterX;
    private float holeCenterY;
    private int backgroundColor;
    /**
     * An offscreen bitmap the size of the display, redrawn by onDraw each frame; only init
     * allocates it and the canvas that draws into it.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Paint clearPaint;
    private Paint borderPaint;

    public FrameLayoutWithHole(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Constructor for use from code: the dimension arguments are in dp, and zero selects the
     * default that init applies.
     */
    public FrameLayoutWithHole(Context context, int backgroundColor, int holeRadius, int holeCenterX, int holeCenterY) {
        this(context);
        this.backgroundColor = backgroundColor;
        this.holeRadius = holeRadius;
        this.holeCenterX = holeCenterX;
        this.holeCenterY = holeCenterY;
        init(null, 0);
    }

    /**
     * Constructor for XML layouts: missing attributes give opaque white and zeros, which init then
     * turns into its defaults; init receives null and 0, so it reads nothing from attrs itself.
     */
    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.FrameLayoutWithHole);
        backgroundColor = a.getColor(R.styleable.FrameLayoutWithHole_background_colors, 0xffffffff);
        holeRadius = a.getFloat(R.styleable.FrameLayoutWithHole_hole_radius, 0);
        holeCenterX = a.getFloat(R.styleable.FrameLayoutWithHole_radius_x, 0);
        holeCenterY = a.getFloat(R.styleable.FrameLayoutWithHole_radius_y, 0);
        init(null, 0);
        a.recycle();
    }

    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // FrameLayout skips onDraw by default, and clearing this flag is what lets the mask be
        // painted.
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        Point size = new Point();
        size.x = context.getResources().getDisplayMetrics().widthPixels;
        size.y = context.getResources().getDisplayMetrics().heightPixels;
        holeCenterX = holeCenterX * density;
        holeCenterY = holeCenterY * density;
        // Zero still means unset after scaling, so the center falls back to the middle of the
        // display; a display 1080 px wide gives x = 540.
        holeCenterX = (holeCenterX == 0) ? (size.x >> 1) : holeCenterX;
        holeCenterY = (holeCenterY == 0) ? (size.y >> 1) : holeCenterY;
        // The default radius is 130 dp, which is 390 px at density 3.0.
        holeRadius = ((holeRadius == 0) ? 130 : holeRadius) * density;
        // -1 is 0xffffffff, the attribute default, so opaque white is swapped for a translucent
        // white.
        backgroundColor = (backgroundColor == -1) ? Color.parseColor("#B3FFFFFF") : backgroundColor;
        // The mask matches the display size rather than the view's measured size, and it is drawn
        // from the view's top-left corner.
        maskBitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        clearPaint = new Paint();
        clearPaint.setColor(-1);
        // CLEAR makes anything drawn with this paint reset the mask pixels underneath it to fully
        // transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint();
        borderPaint.setColor(0xffeeeeee);
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(DimenUtil.dpToPx(3.0F));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Returns the cut-out in the parent's coordinates by adding this view's left and top, shrunk
     * by one pixel on each side: center 540, left 0 and radius 390 give left 151 and right 151 +
     * 780 - 2 = 929.
     */
    public Rect getCircleRect() {
        Rect rect = new Rect();
        rect.left = (int) (this.holeCenterX + getLeft() - holeRadius + 1);
        rect.top = (int) (this.holeCenterY + getTop() - holeRadius + 1);
        rect.right = (int) (rect.left + holeRadius * 2 - 2);
        rect.bottom = (int) (rect.top + holeRadius * 2 - 2);
        return rect;
    }

    /**
     * Returns the radius less a two-pixel margin, so a radius of 390 gives 388.
     */
    public float getRadius() {
        return holeRadius - 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is erased first so that nothing from the previous frame remains inside the
        // window.
        maskBitmap.eraseColor(Color.TRANSPARENT);
        maskCanvas.drawColor(backgroundColor);
        // The cleared area is a square whose side is twice the radius, not a circle.
        maskCanvas.drawRect(holeCenterX - holeRadius, holeCenterY - holeRadius, holeCenterX + holeRadius, holeCenterY + holeRadius, clearPaint);
        // The outline sits 0.8 dp outside the cut-out, so part of the 3 dp centered stroke still
        // reaches inside the window.
        maskCanvas.drawRect(holeCenterX - holeRadius - ResourceUtil.dpToPxF(.8f), holeCenterY - holeRadius - ResourceUtil.dpToPxF(.8f), holeCenterX + holeRadius + ResourceUtil.dpToPxF(.8f), holeCenterY + holeRadius + ResourceUtil.dpToPxF(.8f), borderPaint);
        canvas.drawBitmap(maskBitmap, 0f, 0f, null);
    }
}
