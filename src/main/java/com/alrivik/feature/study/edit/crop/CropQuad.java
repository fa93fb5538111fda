/*
 * Models a movable four-corner crop outline over an image. Each setCorner call rebuilds all four
 * edge objects from the current corners and links them to one another. Touch lookup goes through
 * findCornerAt, which prefers a corner hit over the nearest edge. isValidQuad rejects outlines
 * that leave cropBounds, have corners too close together, or are not convex. Corners are exported
 * as fractions of cropBounds after a fixed spacing is removed. Callers must set cropBounds and the
 * ready flag, which control clamping, validation and export.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

/**
 * 裁剪四边形
 */
public class CropQuad {
    private IrregularPoint[] corners = new IrregularPoint[4];
    /**
     * Edge i runs from corners[i] to corners[(i + 1) % 4]; it is rebuilt whenever a corner is
     * replaced.
     */
    private IrregularLine[] edges = new IrregularLine[4];
    /**
     * Only setReady changes this; isReady also needs corners[0] to be present.
     */
    private boolean ready = false;
    /**
     * Can be null, in which case clamping and the inside-bounds checks are skipped.
     */
    private RectF cropBounds;
    private CropPointHolder cropInfo;

    public CropQuad() {
    }

    // 角距离
    private double cornerDistance(IrregularPoint fromPt, IrregularPoint toPt) {
        float xDiff = fromPt.getPointX() - toPt.getPointX();
        float yDiff = fromPt.getPointY() - toPt.getPointY();

        return Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    // 返回在图像范围内的点
    public PointF clampToBounds(PointF point) {
        // The PointF passed in is changed in place and returned, not copied. For example, (-5,
        // 300) with bounds 0..200 by 0..400 becomes (0, 300).
        if (cropBounds == null) {
            return point;
        }
        if (cropBounds.contains(point.x, point.y)) {
            return point;
        }
        if (point.x < cropBounds.left) {
            point.x = cropBounds.left;
        }
        if (point.x > cropBounds.right) {
            point.x = cropBounds.right;
        }
        if (point.y < cropBounds.top) {
            point.y = cropBounds.top;
        }
        if (point.y > cropBounds.bottom) {
            point.y = cropBounds.bottom;
        }
        return point;
    }

    public boolean checkValid() {
        return isValidQuad();
    }

    /**
     * 裁剪区主要角点
     */
    public List<float[]> getCornerPoints() {
        List<float[]> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            list.add(corners[i].getPosition());
        }
        return list;
    }

    public List<Pair<RectF, Float>> getEdgeHandles(float pcroppercent) {
        // 长边的中间 是边的控制点
        List<Pair<RectF, Float>> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Only edges at least 200 long get a midpoint handle, so the returned list can hold
            // zero to four entries, in edge order.
            if (cornerDistance(corners[i], corners[(i + 1) % 4]) >= 200) {
                Pair<RectF, Float> pair = getHandleRectAndAngle(
                        corners[i].getPosition(),
                        corners[(i + 1) % 4].getPosition(),
                        pcroppercent
                );
                list.add(pair);
            }
        }
        return list;

    }

    // 边中点处控制区域与边的角度
    private Pair<RectF, Float> getHandleRectAndAngle(float[] start, float[] end, float scale) {
        // The handle box is 24dp by 10dp divided by scale around the edge midpoint; with scale 2
        // it shrinks to 12dp by 5dp, so it keeps the same size on screen as the view zooms.
        float centerX = (start[0] + end[0]) / 2.0F;
        float centerY = (start[1] + end[1]) / 2.0F;
        RectF rect = new RectF(
                centerX - DimenUtil.dpToPx(12.0F) / scale,
                centerY - DimenUtil.dpToPx(5.0F) / scale,
                centerX + DimenUtil.dpToPx(12.0F) / scale,
                centerY + DimenUtil.dpToPx(5.0F) / scale
        );
        Float angle = (float) getLineAngle(start[0], start[1], end[0], end[1]);
        return new Pair<>(rect, angle);
    }

    // 边与x轴的夹角，单位为度
    private double getLineAngle(float startX, float startY, float endX, float endY) {
        double dx = Math.abs(startX - endX);
        double dy = Math.abs(startY - endY);
        Math.sqrt(dx * dx + dy * dy);
        // Uses the signed atan2 in degrees, so the result lies in (-180, 180]; an edge from (0,0)
        // to (0,100) gives 90 because y grows downward on screen.
        return 180.0 * (Math.atan2(endY - startY, endX - startX) / Math.PI);
    }

    public RectF getBounds() {
        return cropBounds;
    }

    public RectF getCropBounds() {
        return cropBounds;
    }

    public CropPointHolder getCropInfo() {
        return cropInfo;
    }

    /**
     * Returns an IrregularPoint or an IrregularLine, both used here as CropGestureListener, or
     * null when nothing is hit.
     */
    public CropGestureListener findCornerAt(float x, float y) {
        // 对于点型 左上角 右上角 右下角 左下角，是点
        for (IrregularPoint p : corners) {
            if (p.containsPoint(x, y)) {
                return p;
            }
        }
        // 对于边类型 上边 右边 下边 左边，是边
        IrregularLine line = null;
        // The value 10000 only starts the search; among edges for which isNear is true, the one
        // whose centre is closest wins.
        float distance = 10000f;
        for (IrregularLine l : edges) {
            if (!l.isNear(x, y)) {
                continue;
            }
            float d = l.distanceToCenter(x, y);
            if (d < distance) {
                distance = d;
                line = l;
            }
        }

        return line;
    }

    /**
     * Before the quad is ready, the full unit square is returned, so callers always get eight
     * values.
     */
    public float[] getNormalizedCorners() {
        if (!isReady()) {
            // 返回顺时针按左上、右上、右下、左下排列的默认坐标系
            return new float[]{0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f};
        }

        float[] result = new float[8];
        // Each coordinate has the spacing removed and is then divided by the bounds size; with
        // spacing s and a width of 400, x = s + 200 maps to 0.5.
        int spacing = CropSpacing.getSpacing8();
        for (int i = 0; i < 4; i++) {
            IrregularPoint p = corners[i];
            result[i * 2] = (p.getPointX() - spacing) / cropBounds.width();
            result[i * 2 + 1] = (p.getPointY() - spacing) / cropBounds.height();
        }
        return result;
    }

    /**
     * 裁剪区角点
     * left-top right-top right-bottom left-bottom
     */
    public IrregularPoint[] getCorners() {
        return corners;
    }

    /**
     * Swaps in the two offsets for corners p1 and p2, matched by identity, so a drag preview can
     * be normalised without moving the real corners. cropBounds must be set, and there is no ready
     * check here.
     */
    public float[] getNormalizedCornersWith(IrregularPoint p1, PointF offset1,
                                            IrregularPoint p2, PointF offset2) {
        float[] result = new float[8];
        int spacing = CropSpacing.getSpacing8();
        for (int i = 0; i < 4; i++) {
            IrregularPoint p = corners[i];
            if (p == p1) {
                result[i * 2] = (offset1.x - spacing) / cropBounds.width();
                result[i * 2 + 1] = (offset1.y - spacing) / cropBounds.height();
            } else if (p == p2) {
                result[i * 2] = (offset2.x - spacing) / cropBounds.width();
                result[i * 2 + 1] = (offset2.y - spacing) / cropBounds.height();
            } else {
                result[i * 2] = (p.getPointX() - spacing) / cropBounds.width();
                result[i * 2 + 1] = (p.getPointY() - spacing) / cropBounds.height();
            }
        }
        return result;
    }

    public boolean isReady() {
        return corners != null && corners.length == 4 && corners[0] != null && ready;
    }

    /**
     * Same null and bounds tests as the first part of isValidQuad, without the distance and
     * convexity rules.
     */
    public boolean isAllCornersInside() {
        if (corners[0] == null || corners[1] == null || corners[2] == null || corners[3] == null) {
            return false;
        }
        for (IrregularPoint p : corners) {
            if (p == null) {
                return false;
            } else if (cropBounds != null && !isCornerInside(cropBounds, p)) {
                return false;
            }
        }
        return true;
    }

    // 是否有效
    public boolean isValidQuad() {
        // Checks run in order from cheapest to most costly: presence, inside bounds, adjacent
        // corners at least 60 apart, no corner within 10 of an edge it does not belong to, then
        // convexity.
        if (corners[0] == null || corners[1] == null || corners[2] == null || corners[3] == null) {
            return false;
        }
        for (IrregularPoint p : corners) {
            if (p == null) {
                return false;
            } else if (cropBounds != null && !isCornerInside(cropBounds, p)) {
                return false;
            }
        }
        // 点不重合
        for (int i = 0; i < 4; i++) {
            if (((float) cornerDistance(corners[i], corners[(i + 1) % 4])) < 60.0F) {
                return false;
            }
        }
        // 点不能不能靠太近边
        for (IrregularPoint point : corners) {
            for (IrregularLine edge : edges) {
                // A corner is always at zero distance from its own two edges, so those are
                // skipped.
                if (edge.getPointA() == point || edge.getPointB() == point) {
                    continue;
                }
                if (Math.abs(edge.distanceTo(point.getPointX(), point.getPointY())) < 10.0F) {
                    return false;
                }
            }
        }
        // 顺时针连接四边形四个点，是凸多边形
        if (!isConvexPolygon(corners)) {
            return false;
        }
        return true;
    }

    // 顺时针连接四边形四个点，是否是凸多边形
    private boolean isConvexPolygon(IrregularPoint[] corners) {
        // A square (0,0),(100,0),(100,100),(0,100) gives +10000 for every triple, so it passes;
        // pulling one corner inward flips that triple's sign and fails it.
        int n = corners.length; // 点的数量
        float prevCrossProduct = 0;

        for (int i = 0; i < n; i++) {
            IrregularPoint[] points = {corners[i], corners[(i + 1) % n], corners[(i + 2) % n]}; // 取当前点和下两点
            float currentCrossProduct = getCrossProduct(points);
            // Zero cross products, from three points on one line, are ignored, so a straight
            // corner neither breaks nor sets the reference sign.
            if (currentCrossProduct != 0) {
                if (prevCrossProduct * currentCrossProduct < 0) { // 符号变化
                    return false;
                }
                prevCrossProduct = currentCrossProduct;
            }
        }
        return true;
    }

    /**
     * Cross product of (p1 - p0) and (p2 - p0); its sign gives the turn direction at this triple.
     */
    private float getCrossProduct(IrregularPoint[] points) {
        float ux = points[1].getPointX() - points[0].getPointX();
        float uy = points[1].getPointY() - points[0].getPointY();
        float vx = points[2].getPointX() - points[0].getPointX();
        float vy = points[2].getPointY() - points[0].getPointY();
        return ux * vy - uy * vx;
    }

    // 角点的控制区域在图像区域内
    private boolean isCornerInside(RectF bounds, IrregularPoint p) {
        // The test includes the boundary, so a corner exactly on the bounds edge counts as inside.
        return p.getPointX() >= bounds.left &&
                p.getPointX() <= bounds.right &&
                p.getPointY() >= bounds.top &&
                p.getPointY() <= bounds.bottom;
    }

    // 重置角点
    public void resetCorners() {
        // Calls onGestureStart on every corner; each corner must already be set, or this throws.
        for (IrregularPoint corner : corners) {
            corner.onGestureStart();
        }
    }

    public void setCropBounds(RectF rect) {
        cropBounds = rect;
    }

    public void setCropInfo(CropPointHolder info) {
        cropInfo = info;
    }

    public CropQuad setCorner(int index, float x, float y) {
        // A new point object replaces the old one, which is why the edges must be rebuilt right
        // after.
        if (index < 4) {
            IrregularPoint point = new IrregularPoint(index, x, y);
            corners[index] = point;
            refreshEdges();
        }

        return this;
    }

    /**
     * Sets each corner's hit radius from the given scale; every corner must already exist.
     */
    public void scaleCorners(float scale) {
        for (IrregularPoint corner : corners) {
            corner.setHitRadius(scale);
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * This can run while some corners are still null during setup, so edges may briefly hold null
     * points; only the corner loop below checks for null.
     */
    private void refreshEdges() {
        edges[0] = new IrregularLine(corners[0], corners[1], "top", this);
        edges[1] = new IrregularLine(corners[1], corners[2], "right", this);
        edges[2] = new IrregularLine(corners[2], corners[3], "bottom", this);
        edges[3] = new IrregularLine(corners[3], corners[0], "left", this);

        // Each edge gets its previous edge, its next edge and its opposite edge, in that order;
        // for the top edge these are the left, right and bottom edges.
        edges[0].setNeighbors(edges[3], edges[1], edges[2]);
        edges[1].setNeighbors(edges[0], edges[2], edges[3]);
        edges[2].setNeighbors(edges[1], edges[3], edges[0]);
        edges[3].setNeighbors(edges[2], edges[0], edges[1]);

        for (IrregularLine l : edges) {
            l.setConstraint(this);
        }

        for (IrregularPoint c : corners) {
            if (c != null) {
                c.setBounds(this);
            }
        }
    }
}
