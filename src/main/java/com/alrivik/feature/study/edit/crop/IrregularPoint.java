/*
 * A draggable crop corner that keeps both its current position and the one it held before the last
 * setPosition call. onGestureStart returns to that earlier position, which IrregularLine uses to
 * undo a step that breaks its constraint. onGestureMove clamps the drag into the optional bounds
 * quad, and onGestureEnd shows a throttled toast.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.PointF;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public class IrregularPoint implements CropGestureListener {

    private CropQuad bounds;
    /**
     * Position before the latest setPosition; each setPosition overwrites it, so only one step can
     * be undone.
     */
    private float catchedPointX;
    private float catchedPointY;
    private float pointX;
    private float pointY;
    private float hitRadius;
    /**
     * Starting at -1 lets the first onGestureEnd always show the toast.
     */
    private long lastToastTime = -1;

    public IrregularPoint(int pointIndex,float x, float y) {
        this.pointX = x;
        this.pointY = y;
        this.catchedPointX = x;
        this.catchedPointY = y;
    }

    public float getPointX() {
        return pointX;
    }

    @Override
    public void onGestureStart() {
        // A second call in a row leaves the point where the first put it, since the cached
        // position is not updated here.
        pointX = catchedPointX;
        pointY = catchedPointY;
    }

    @Override
    public void onGestureMove(float x, float y) {
        CropQuad cropQuad = bounds;
        if (cropQuad != null) {
            PointF clamped = cropQuad.clampToBounds(new PointF(x, y));
            setPosition(clamped.x, clamped.y);
        } else {
            setPosition(x, y);
        }
    }

    @Override
    public void onGestureEnd() {
        // Shows the toast at most once every 2000 ms.
        if (System.currentTimeMillis() - lastToastTime > 2000) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.IrregularPoint_b9868118),Toast.LENGTH_SHORT);
            lastToastTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onGestureScroll(float x, float y) {

    }

    public float[] getPosition() {
        return new float[]{pointX, pointY};
    }

    public float getPointY() {
        return pointY;
    }

    /**
     * Square hit test with a half-side of twice the hit radius, so a radius of 20 accepts points
     * within 40 on each axis; with the default radius of 0 only the exact point matches.
     */
    public boolean containsPoint(float x, float y) {
        return x >= pointX - 2 * hitRadius && x <= pointX + 2 * hitRadius &&
                y >= pointY - 2 * hitRadius && y <= pointY + 2 * hitRadius;
    }

    public void setBounds(CropQuad bounds) {
        this.bounds = bounds;
    }

    public void setHitRadius(float hitRadius) {
        this.hitRadius = hitRadius;
    }

    public void setPosition(float xPos, float yPos) {

        // Save the current position first so onGestureStart can return to it.
        catchedPointX = pointX;
        catchedPointY = pointY;


        this.pointX = xPos;
        this.pointY = yPos;
    }

    @Override
    public String toString() {
        return "IrregularPoint{" +
                "x=" + pointX +
                ", y=" + pointY +
                '}';
    }
}
