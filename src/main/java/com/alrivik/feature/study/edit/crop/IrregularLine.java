/*
 * Drags one edge of an editable crop quadrilateral whose ends are pointA and pointB. On each move
 * it measures how far the touch lies from this edge relative to parentLine. It first tries to snap
 * the edge through CropSnapHelper using the crop info from cropBounds. Otherwise it moves
 * prevLine's B end and nextLine's A end along those lines. When a constraint quad rejects that, it
 * rolls the endpoints back with onGestureStart and moves one endpoint perpendicular to the edge
 * onto the touch's parallel line, trying the other endpoint if the first fails.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.PointF;

import com.alrivik.feature.study.main.util.VibrateHelper;

import java.util.ArrayList;
import java.util.List;

public class IrregularLine implements CropGestureListener {
    /**
     * Snap result from the last vibration; a later snap with different corners vibrates again.
     */
    private CropQuadState lastSnap;
    private IrregularPoint pointA;
    private IrregularPoint pointB;
    private IrregularLine prevLine;
    private IrregularLine nextLine;
    /**
     * Reference edge for the distance ratio in onGestureMove; it must be set through setNeighbors
     * before any move, as must prevLine and nextLine.
     */
    private IrregularLine parentLine;
    private String edgeId;
    private float lastX;
    private float lastY;
    /**
     * Optional quad that clamps points and tells whether the shape is valid; null skips clamping
     * and validation.
     */
    private CropQuad constraint;
    private boolean snapped = false;
    /**
     * Set once a projection move is accepted; while true, moves skip the neighbor slide and
     * project directly, until onGestureScroll clears it.
     */
    private boolean clamped = false;
    /**
     * Supplies the crop info, normalized corners and pixel bounds used for snapping; null turns
     * snapping off.
     */
    private CropQuad cropBounds;

    public IrregularLine(IrregularPoint a, IrregularPoint b,String edgeId,CropQuad cropBounds) {
        this.pointA = a;
        this.pointB = b;
        this.edgeId = edgeId;
        this.cropBounds = cropBounds;
    }

    public void setNeighbors(IrregularLine prev, IrregularLine next,IrregularLine parent) {
        this.prevLine = prev;
        this.nextLine = next;
        this.parentLine = parent;
    }

    /**
     * 求过点 a 的垂线与过目标点且平行于 ab 的直线的交点
     */
    public static PointF projectPoint(PointF a, PointF b, PointF point) {
        // 计算直线方程系数 A, B, C (Ax + By + C = 0)
        float A = b.y - a.y;
        float B = a.x - b.x;
        float C = b.x * a.y - b.y * a.x;

        // 过点 a 的垂直线系数 A', B', C'
        float A1 = B;
        float B1 = -A;
        float C1 = A * a.y - B * a.x;

        // 平行线经过目标点 (x0, y0)
        float C2 = -A * point.x - B * point.y;

        // 求解交点
        float x = (B * C1 - C2 * B1) / (B1 * A - B * A1);
        float y = (C2 * A1 - A * C1) / (B1 * A - B * A1);

        return new PointF(x, y);
    }

    /**
     * Restores both endpoints to where they were before their last setPosition; onGestureMove uses
     * this to undo a rejected step.
     */
    @Override
    public void onGestureStart() {
        if (pointA != null) {
            pointA.onGestureStart();
        }
        if (pointB != null) {
            pointB.onGestureStart();
        }
    }

    /**
     * 拖动边：
     * 1.移动之后检测吸附
     * 2.保持平行移动
     */
    @Override
    public void onGestureMove(float x, float y) {
        // Clamp the touch into the constraint first, so every later step, including the repeat
        // check, uses the clamped coordinates.
        if(constraint != null){
            PointF point = new PointF(x, y);
            point = constraint.clampToBounds(point);
            x = point.x;
            y = point.y;
        }
        // A touch pinned at a bound repeats the same coordinates, and skipping them avoids redoing
        // snap and vibration work; lastX and lastY start at 0, so a first move to exactly (0, 0)
        // is ignored.
        if(lastX == x && lastY == y){
            return;
        }
        lastX = x;
        lastY = y;
        // Ratio of signed distances from the touch to this edge and to parentLine. For distances
        // 20 and 80 it is 0.25, which places the neighbor ends 75% of the way along their lines. A
        // touch on parentLine gives an infinite or NaN ratio, which fails both 0.5 checks and
        // leaves the edge unchanged.
        float percentage = distanceTo(x, y) / parentLine.distanceTo(x, y);
        //1.检测当前的拖拽是否需要吸附
        CropQuad cropQuad = cropBounds;
        IrregularPoint a = pointA;
        IrregularPoint b = pointB;
        // Snapping is tried only within half the parentLine ratio and only when crop info exists;
        // the candidate corners pair this edge's current ends with the neighbor points the slide
        // would produce.
        if (cropQuad != null && cropQuad.getCropInfo() != null && Math.abs(percentage) < 0.5f) {
            float[] rect = cropQuad.getNormalizedCornersWith(a, prevLine.extendPoint(-percentage, false),
                    b, nextLine.extendPoint(-percentage, true));
            ArrayList<Float> debug = new ArrayList<>();
            for (float f : rect) {
                debug.add(f);
            }
            logValues("origin rect", debug);
            Object cropInfo = cropQuad.getCropInfo().getFirstSerialized();
            Object origin = cropQuad.getCropInfo().getSecondSerialized();
            CropQuadState snap = CropSnapHelper.snapToLines(rect, edgeId, cropInfo, origin);
            if (snap != null && snap.isEnabled()) {
                // The indices pick this edge's two corners from the snapped list, which stores
                // corners as x,y pairs.
                int[] indices = CropSnapHelper.getEdgeIndices(edgeId);
                logValues("snap rect", snap.getCorners());
                float v = cropQuad.getBounds().width();
                float v1 = cropQuad.getBounds().height();
                // Snapped corners are normalized, so each is scaled by the bounds width or height
                // and offset by CropSpacing.getSpacing8(); a normalized x of 0.5 with width 400
                // lands 200 past that offset.
                a.setPosition(CropSpacing.getSpacing8() + v * snap.getCorners().get(indices[0] * 2), CropSpacing.getSpacing8() + v1 * snap.getCorners().get(indices[0] * 2 + 1));
                b.setPosition(CropSpacing.getSpacing8() + v * snap.getCorners().get(indices[1]*2), CropSpacing.getSpacing8() + v1 * snap.getCorners().get(indices[1]*2+1));
                // Vibrate on entering a snap or when the snapped corners change, not on every move
                // that stays in the same snap.
                if (!snapped || (lastSnap != null && !snap.sameCorners(lastSnap))) {
                    snapped = true;
                    lastSnap = snap;
                    VibrateHelper.vibrate();
                }
                // A snap replaces the neighbor slide for this move.
                return;
            }
        }
        //2.平移相邻边
        if(Math.abs(percentage) < 0.5f){
            // No snap on this move, so the next snap counts as new and vibrates.
            snapped = false;
            if(!clamped){
                // Slide prevLine's B end and nextLine's A end by the same ratio, each clamped to
                // the constraint if one is set.
                prevLine.moveEndpoint(-percentage, false);
                nextLine.moveEndpoint(-percentage, true);
                // With no constraint, or while the slid shape is still valid, the slide stands.
                if(constraint == null || constraint.checkValid()){
                    return;
                }
                // Otherwise roll this edge's ends back to their positions before the last
                // setPosition and fall through to projection.
                onGestureStart();
            }
            //3.将点投影到经过触点的平行线上
            PointF projected = projectPoint(new PointF(a.getPointX(), a.getPointY()),
                    new PointF(b.getPointX(), b.getPointY()), new PointF(x,y));
            float oldA_X = a.getPointX();
            float oldA_Y = a.getPointY();
            // Reached only with a constraint, because clamped is set only on this path and the
            // unclamped path returns when constraint is null; A moves perpendicular to the edge
            // onto the line through the touch parallel to it.
            projected = constraint.clampToBounds(projected);
            a.setPosition(projected.x, projected.y);
            //4.点投影到约束不满足时尝试移动另一个点
            if(!constraint.checkValid()){
                // A failed, so restore it and project B the same way, using the restored A for the
                // edge direction.
                a.onGestureStart();
                projected = projectPoint(new PointF(b.getPointX(), b.getPointY()),
                        new PointF(a.getPointX(), a.getPointY()), new PointF(x,y));
                projected = constraint.clampToBounds(projected);
                b.setPosition(projected.x, projected.y);
                //5.两个点都不满足约束失败
                if(!constraint.checkValid()){
                    // Both failed, so restore B too and the edge keeps its earlier shape for this
                    // move.
                    b.onGestureStart();
                }else{
                    clamped = true;
                }
            }else{
                // Accepted: later moves skip the slide and project directly until onGestureScroll.
                clamped = true;
            }
            return;
        }
    }

    private void logValues(String name,List<Float> values){
        StringBuilder builder=new StringBuilder();
        builder.append(name).append(",[");
        for(Float f:values){
        }
    }


    @Override
    public void onGestureEnd() {
    }

    /**
     * Moves the repeat check to the scroll position and clears clamped, so the next move tries the
     * neighbor slide again.
     */
    @Override
    public void onGestureScroll(float x, float y) {
        lastX = x;
        lastY = y;
        clamped = false;
    }

    /**
     * Signed perpendicular distance from (I, F) to the infinite line through A and B, whose sign
     * shows the side; for A=(0,0), B=(10,0) and point (3,5) it gives (0*3 - 10*5 + 0)/10 = -5.
     * Equal endpoints make the divisor zero.
     */
    public float distanceTo(float I, float F) {
        float[] coefficients = getCoefficients();
        float A = coefficients[0];
        float B = coefficients[1];
        float C = coefficients[2];
        return (float) ((A * I + B * F + C) / Math.sqrt(A * A + B * B));
    }

    private float[] getCoefficients() {
        float A = pointB.getPointY() - pointA.getPointY();
        float B = pointA.getPointX() - pointB.getPointX();
        float C = pointB.getPointX() * pointA.getPointY() - pointA.getPointX() * pointB.getPointY();
        return new float[]{A, B, C};
    }

    /**
     * Straight-line distance to the midpoint of A and B, unlike distanceTo, which measures to the
     * whole line.
     */
    public float distanceToCenter(float I, float F){
        PointF center = new PointF((pointA.getPointX()+pointB.getPointX())/2,(pointB.getPointY()+pointA.getPointY())/2);
        float deltaX = center.x - I;
        float deltaY = center.y - F;
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * Point on the line at fraction (percentage + 1) from A toward B, or from B toward A when
     * fromB is set: 0 gives the opposite endpoint, -0.25 gives 75% of the way there, and values
     * above 0 go past it.
     */
    public PointF extendPoint(float percentage, boolean fromB) {
        IrregularPoint p1 = pointA;
        IrregularPoint p2 = pointB;

        if (fromB) {
            float x = p2.getPointX() + (p1.getPointX() - p2.getPointX()) * (percentage + 1);
            float y = p2.getPointY() + (p1.getPointY() - p2.getPointY()) * (percentage + 1);
            return new PointF(x, y);
        } else {
            float x = p1.getPointX() + (p2.getPointX() - p1.getPointX()) * (percentage + 1);
            float y = p1.getPointY() + (p2.getPointY() - p1.getPointY()) * (percentage + 1);
            return new PointF(x, y);
        }
    }

    public IrregularPoint getPointA() {
        return pointA;
    }

    public IrregularPoint getPointB() {
        return pointB;
    }

    /**
     * Measured to the infinite line, so a touch beyond the segment's ends can still count if it is
     * within 60 units.
     */
    public boolean isNear(float x, float y) {
        return Math.abs(distanceTo(x, y)) < 60;
    }

    public boolean isSnapped() {
        return snapped;
    }

    /**
     * When fromA is true the new point is measured from B and written to A; otherwise it is
     * measured from A and written to B.
     */
    public void moveEndpoint(float percentage, boolean fromA) {
        PointF props = extendPoint(percentage, fromA);
        if(constraint != null){
            props = constraint.clampToBounds(props);
        }
        if (fromA) {
            pointA.setPosition(props.x, props.y);
        } else {
            pointB.setPosition(props.x, props.y);
        }
    }

    public void setConstraint(CropQuad constraint) {
        this.constraint = constraint;
    }

    @Override
    public String toString() {
        return "IrregularLine{" +
                "pointA=" + pointA +
                ", pointB=" + pointB +
                '}';
    }
}
