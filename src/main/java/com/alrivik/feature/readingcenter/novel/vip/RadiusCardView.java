/*
 * A CardView whose content is clipped to a rounded rectangle with four separately set corner
 * radii. The constructor zeroes CardView's own radius, and setCornerRadii stores the radii and
 * installs a transparent background. Each onDraw then builds a fresh path from the current drawing
 * rect and clips the canvas before drawing.
 */
package com.alrivik.feature.readingcenter.novel.vip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class RadiusCardView extends CardView {

    /**
     * 四个角的圆角半径
     */
    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomRightRadius = 0;
    private float bottomLeftRadius = 0;

    /**
     * Converts the integer drawing rect to floats for Path.addRoundRect. The rect includes the
     * current scroll offsets, so the clip follows scrolled content.
     */
    private RectF getRectF() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (RectF) $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        }
        Rect rect = new Rect();
        getDrawingRect(rect);
        return new RectF(rect);
    }

    private static transient ISurgeon $surgeonFlag;

    public RadiusCardView(Context context) {
        this(context, null);
    }

    public RadiusCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Turns off CardView's built-in rounding, so only the path clip in onDraw shapes the
        // corners.
        setRadius(0);

    }

    /**
     * Maps rt to top-left, rt1 to top-right, rb to bottom-left and rb1 to bottom-right. onDraw
     * reads them in clockwise order, so the last two arguments are not in drawing order.
     */
    public void setCornerRadii(float rt, float rt1, float rb, float rb1) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, rt, rt1, rb, rb1});
            return;
        }
        topLeftRadius = rt;
        topRightRadius = rt1;
        bottomLeftRadius = rb;
        bottomRightRadius = rb1;
        // A non-null background lets this ViewGroup draw itself, so onDraw runs. It also replaces
        // the card background, and ColorDrawable() has color 0, which is transparent.
        setBackground(new ColorDrawable());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // Each corner takes an x and y pair in the order top-left, top-right, bottom-right,
        // bottom-left. For example, setCornerRadii(8, 8, 0, 0) rounds only the top corners.
        path.addRoundRect(getRectF(), new float[]{topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
        // The clip is not restored after onDraw, so it also clips children drawn afterwards. The
        // background is drawn before onDraw and is not clipped.
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.onDraw(canvas);
    }


}
