/*
 * Draws a page-curl turn: the corner nearest the press is folded toward the touch point, which
 * shows a mirrored, tinted back of the page, the page underneath, and gradient shadows along the
 * curled edges. Each frame, drawPages calls computeFoldPoints to derive Bezier points from
 * cornerX/cornerY and touchX/touchY, then calls drawBackgroundPage, drawPageShadow,
 * drawFoldShadows and drawFoldedBackPage in that order. The later steps read frontPath, which
 * drawBackgroundPage builds, and foldAngle, which drawPageShadow sets, and all of them reuse
 * backPath and outerClipPath. setStartPoint, onStateChanged and setTouchPoint pick the corner and
 * adjust the touch point, and startFlipAnimation gives the scroller the remaining distance.
 */
package com.bravadex.android.readsdk.extension.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.reader.core.ReaderController;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import render.GradientColors;

/**
 * 翻页动画控制
 *
 */
public class CurlPageAnimation extends AccountSwitchAction {

    /**
     * 翻页起始角的坐标
     */
    private int cornerX = 1;
    /**
     * After updateCorner, cornerX is only 0 or viewWidth and cornerY only 0 or viewHeight; the
     * start value 1 keeps the corner apart from the initial touch point.
     */
    private int cornerY = 1;

    /**
     * 贝塞尔曲线相关坐标点
     */
    private PointF foldStartPoint = new PointF();
    /**
     * foldControlPoint lies on the corner's horizontal edge and foldRightControl on its vertical
     * edge, both on the perpendicular bisector of the touch–corner segment. foldStartPoint and
     * foldBottomControl lie half as far again from the corner along those edges. foldEndPoint and
     * foldSideEnd are the crossings of the lines from the touch point, and the two anchors are
     * curve midpoints.
     */
    private PointF foldControlPoint = new PointF();
    private PointF foldAnchorPoint = new PointF();
    private PointF foldEndPoint = new PointF();
    private PointF foldBottomControl = new PointF();
    private PointF foldRightControl = new PointF();
    private PointF foldBottomAnchor = new PointF();
    private PointF foldSideEnd = new PointF();

    /**
     * 是否是斜对角翻页
     */
    private boolean isDiagonal;
    /**
     * 触摸点与翻页角的距离
     */
    private float touchDistance;


    /**
     * 重用变量，减少临时变量分配
     */
    private float[] matrixValues = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 1.0f};

    /**
     * 重用 Path
     */
    private Path frontPath = new Path();
    /**
     * frontPath is built in drawBackgroundPage, outlines the whole lifted corner and is read by
     * the three later steps; backPath is rebuilt by each step for its own region, and
     * outerClipPath holds the canvas rectangle XOR frontPath.
     */
    private Path backPath = new Path();
    private Path outerClipPath = new Path();

    private Paint paint;

    /**
     * 背面阴影
     */
    private GradientDrawable foldShadowLeft;
    private GradientDrawable foldShadowRight;
    /**
     * 正面页面竖向阴影
     */
    private GradientDrawable pageShadowLeft;
    private GradientDrawable pageShadowRight;
    /**
     * 折角横向阴影
     */
    private GradientDrawable cornerShadowRight;
    private GradientDrawable cornerShadowLeft;
    /**
     * 折角纵向阴影
     */
    private GradientDrawable edgeShadowBottom;
    private GradientDrawable edgeShadowTop;

    /**
     * Used as the strip length so a shadow spans the page at any rotation; computed once from the
     * view size known at construction and never reassigned in this class.
     */
    private float diagonal = (float) Math.hypot(viewWidth, viewHeight);
    /**
     * The identity matrix leaves colors unchanged; it is set on paint only while the back of the
     * page is drawn and cleared afterward.
     */
    private ColorMatrixColorFilter identityColorFilter;
    /**
     * Filled from matrixValues, whose last entry stays 1 and whose perspective entries stay 0;
     * only the four linear entries are rewritten per frame.
     */
    private Matrix pageMatrix;

    /**
     * 旋转角度，单位：角度
     */
    private float foldAngle;

    /**
     * Gradient colors come from the reader's render params when both are present, otherwise from
     * the GradientColors defaults; each shadow is built in two mirrored orientations, and
     * isDiagonal picks one per frame.
     */
    public CurlPageAnimation(ReaderController pageController, Reader reader, PageAnimation.Listener listener) {
        super(pageController, reader, listener);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        int[] foldColors = GradientColors.FOLD_SHADOW_COLORS;
        if (this.reader != null && this.reader.getRenderParams() != null) foldColors = this.reader.getRenderParams().getFoldShadowColors();
        foldShadowLeft = new GradientDrawable(Orientation.RIGHT_LEFT, foldColors);
        foldShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        foldShadowRight = new GradientDrawable(Orientation.LEFT_RIGHT, foldColors);
        foldShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        int[] pageShadowColors = GradientColors.PAGE_SHADOW_COLORS;
        if (this.reader != null && this.reader.getRenderParams() != null) pageShadowColors = this.reader
                .getRenderParams().getPageShadowColors();
        pageShadowLeft = new GradientDrawable(Orientation.RIGHT_LEFT, pageShadowColors);
        pageShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        pageShadowRight = new GradientDrawable(Orientation.LEFT_RIGHT, pageShadowColors);
        pageShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        int[] shadowColors = GradientColors.SHADOW_COLORS;
        if (this.reader != null && this.reader.getRenderParams() != null) shadowColors = this.reader.getRenderParams().getShadowColors();
        cornerShadowRight = new GradientDrawable(Orientation.LEFT_RIGHT, shadowColors);
        cornerShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        cornerShadowLeft = new GradientDrawable(Orientation.RIGHT_LEFT, shadowColors);
        cornerShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeShadowBottom = new GradientDrawable(Orientation.TOP_BOTTOM, shadowColors);
        edgeShadowBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeShadowTop = new GradientDrawable(Orientation.BOTTOM_TOP, shadowColors);
        edgeShadowTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // 恒等色彩矩阵过滤器
        final ColorMatrix cm = new ColorMatrix();
        cm.set(new float[] {
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0,
        });
        identityColorFilter = new ColorMatrixColorFilter(cm);

        pageMatrix = new Matrix();

        // Starts the touch point off the initial corner (1,1), so distanceX in computeFoldPoints
        // is 0.495 rather than 0 if a frame is drawn before any touch.
        this.touchX = 0.01f;
        this.touchY = 0.01f;
    }


    /**
     * 计算翻页时需要的点，线等
     */
    private void computeFoldPoints() {
        // With midpoint M and (dx, dy) = corner − M, the bisector meets the horizontal edge at M.x
        // − dy²/dx. Example: corner (1000, 1500) and touch (600, 1300) give M (800, 1400), dx 200
        // and dy 100, so foldControlPoint.x = 750 and foldRightControl.y = 1400 − 40000/100 =
        // 1000.
        float middleX = (touchX + cornerX) / 2;
        float middleY = (touchY + cornerY) / 2;
        float distanceY = cornerY - middleY;
        float distanceX = cornerX - middleX;
        foldControlPoint.x = middleX - distanceY * distanceY / distanceX;
        foldControlPoint.y = cornerY;

        foldRightControl.x = cornerX;
        // When the touch is level with the corner, dy is 0, so the code divides by 0.1 instead,
        // which puts foldRightControl.y far beyond the view.
        if (distanceY == 0) {
            foldRightControl.y = middleY - distanceX * distanceX / 0.1f;
        } else {
            foldRightControl.y = middleY - distanceX * distanceX / distanceY;
        }

        // In the example, 750 − 250/2 = 625: the curve starts half the control-to-corner distance
        // beyond the control point.
        foldStartPoint.x = foldControlPoint.x - (cornerX - foldControlPoint.x) / 2;
        foldStartPoint.y = cornerY;
        // 修正触摸点, 防止折叠起点超出 View 左右边界
        if (touchX > 0 && touchX < viewWidth && (foldStartPoint.x < 0 || foldStartPoint.x > viewWidth)) {
            if (foldStartPoint.x < 0) {
                foldStartPoint.x = viewWidth - foldStartPoint.x;
            }
            float touchOffsetX = Math.abs(cornerX - touchX);
            float adjustedOffsetX = viewWidth * touchOffsetX / foldStartPoint.x;
            touchX = Math.abs(cornerX - adjustedOffsetX);
            float touchOffsetY = Math.abs(cornerX - touchX) * Math.abs(cornerY - touchY) / touchOffsetX;
            touchY = Math.abs(cornerY - touchOffsetY);
            // 更新贝塞尔曲线参数
            middleX = (touchX + cornerX) / 2;
            middleY = (touchY + cornerY) / 2;
            distanceY = cornerY - middleY;
            distanceX = cornerX - middleX;
            foldControlPoint.x = middleX - distanceY * distanceY / distanceX;
            foldControlPoint.y = cornerY;

            foldRightControl.x = cornerX;
            if (distanceY == 0) {
                foldRightControl.y = middleY - distanceX * distanceX / 0.1f;
            } else {
                foldRightControl.y = middleY - distanceX * distanceX / distanceY;
            }

            foldStartPoint.x = foldControlPoint.x - (cornerX - foldControlPoint.x) / 2;
        }

        foldBottomControl.x = cornerX;
        // Mirrors foldStartPoint on the vertical edge; in the example, 1000 − 500/2 = 750.
        foldBottomControl.y = foldRightControl.y - (cornerY - foldRightControl.y) / 2;

        // In the example, hypot(400, 200) ≈ 447; drawPageShadow makes its strip a quarter of this
        // wide.
        touchDistance = (float) Math.hypot(touchX - cornerX, touchY - cornerY);

        // Each end point is where the line from the touch point through a control point crosses
        // the line through foldStartPoint and foldBottomControl.
        foldEndPoint = computeIntersection(new PointF(touchX, touchY), foldControlPoint, foldStartPoint, foldBottomControl);
        foldSideEnd = computeIntersection(new PointF(touchX, touchY), foldRightControl, foldStartPoint, foldBottomControl);
        // Point at t = 0.5 on the quadratic curve start → control → end, i.e. (P0 + 2·P1 + P2) /
        // 4, so it lies on the curve that frontPath draws.
        foldAnchorPoint.x = (foldStartPoint.x + 2 * foldControlPoint.x + foldEndPoint.x) / 4;
        foldAnchorPoint.y = (2 * foldControlPoint.y + foldStartPoint.y + foldEndPoint.y) / 4;
        foldBottomAnchor.x = (foldBottomControl.x + 2 * foldRightControl.x + foldSideEnd.x) / 4;
        foldBottomAnchor.y = (foldRightControl.y * 2 + foldBottomControl.y + foldSideEnd.y) / 4;
    }

    /**
     * 绘制折叠的背面页面
     *
     * @param canvas 绘制画布
     * @param bitmap 当前页视图
     */
    private void drawFoldedBackPage(Canvas canvas, AbstractPageView bitmap) {
        // Strip width is the smaller of two gaps: half the start-to-control gap and half the
        // bottomControl-to-rightControl gap, with each sum truncated to int before halving. In the
        // example, |687 − 750| = 63 and |875 − 1000| = 125, which gives 63.
        float leftOffset = Math.abs((int) (foldStartPoint.x + foldControlPoint.x) / 2 - foldControlPoint.x);
        float rightOffset = Math.abs((int) (foldBottomControl.y + foldRightControl.y) / 2 - foldRightControl.y);
        float offset = Math.min(leftOffset, rightOffset);

        // Outline of the back flap: from both curve midpoints out to the two end points and the
        // touch point.
        backPath.reset();
        backPath.moveTo(foldBottomAnchor.x, foldBottomAnchor.y);
        backPath.lineTo(foldAnchorPoint.x, foldAnchorPoint.y);
        backPath.lineTo(foldEndPoint.x, foldEndPoint.y);
        backPath.lineTo(touchX, touchY);
        backPath.lineTo(foldSideEnd.x, foldSideEnd.y);
        backPath.close();
        int d1, d2;
        GradientDrawable shadowDrawable;
        // isDiagonal picks the side of foldStartPoint for the strip and its matching gradient,
        // with 1 px of overlap.
        if (isDiagonal) {
            d1 = (int) (foldStartPoint.x - 1);
            d2 = (int) (foldStartPoint.x + offset + 1);
            shadowDrawable = foldShadowRight;
        } else {
            d1 = (int) (foldStartPoint.x - offset - 1);
            d2 = (int) (foldStartPoint.x + 1);
            shadowDrawable = foldShadowLeft;
        }
        canvas.save();
        try {
            // Restricts drawing to the part of the flap inside the lifted corner; a clip exception
            // is ignored and drawing continues with the current clip.
            canvas.clipPath(frontPath);
            canvas.clipPath(backPath, Region.Op.INTERSECT);
        } catch (Exception e) {
        }
        paint.setColorFilter(identityColorFilter);

        // 创建矩阵变换，用于旋转页面
        float mAx = foldControlPoint.x;
        float mAy = foldRightControl.y;
        float mMidLength = (float) Math.hypot(cornerX - foldControlPoint.x, mAy - cornerY);
        float sinAngle = (cornerX - foldControlPoint.x) / mMidLength;
        float cosAngle = (mAy - cornerY) / mMidLength;
        // 镜像矩阵
        matrixValues[Matrix.MSCALE_X] = 1 - 2 * cosAngle * cosAngle;
        matrixValues[Matrix.MSKEW_Y] = matrixValues[Matrix.MSKEW_X] = 2 * sinAngle * cosAngle;
        matrixValues[Matrix.MSCALE_Y] = 1 - 2 * sinAngle * sinAngle;

        final Matrix matrix = pageMatrix;
        matrix.reset();
        matrix.setValues(matrixValues);
        matrix.preTranslate(-mAx, -foldControlPoint.y);
        matrix.postTranslate(mAx, foldControlPoint.y);
        boolean drawn = false;
        // 优先通过缓存 Bitmap 绘制页面
        Bitmap pageBitmap = bitmap.getDrawingCache();
        if (pageBitmap == null) {
            bitmap.setDrawingCacheEnabled(true);
            bitmap.buildDrawingCache();
            pageBitmap = bitmap.getDrawingCache();
        }
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            // The pixel at (1,1) is taken as the page color; laid over the mirrored page at alpha
            // 200 of 255, it leaves only a faint trace of the content.
            final int color = pageBitmap.getPixel(1, 1);
            final int colorFilter = Color.argb(200, (color & 0x00ff0000) >> 16, (color & 0x0000ff00) >> 8, color & 0x000000ff);
            // 绘制翻转的背面
            canvas.drawBitmap(pageBitmap, matrix, paint);
            canvas.drawColor(colorFilter);
            drawn = true;
        }
        // 若缓存 Bitmap 绘制失败, 则尝试直接绘制页面
        if (!drawn && bitmap.getBitmap() != null) {
            final int color = bitmap.getBitmap().getPixel(1, 1);
            final int colorFilter = Color.argb(200, (color & 0x00ff0000) >> 16, (color & 0x0000ff00) >> 8, color & 0x000000ff);

            // 图片变换矩阵
            canvas.save();
            canvas.concat(matrix);
            canvas.drawPaint(paint);
            // 将页面绘制到画布
            bitmap.draw(canvas);
            canvas.drawColor(colorFilter);
            canvas.restore();
            drawn = true;
        }
        // 若缓存 Bitmap 和直接绘制都不成功, 则使用背景色
        if (!drawn && reader != null && reader.getRenderParams() != null) {
            final int bgColor = reader.getRenderParams().getBackgroundColor();
            final int bgColorFilter = Color.argb(200, (bgColor & 0x00ff0000) >> 16, (bgColor & 0x0000ff00) >> 8,
                    bgColor & 0x000000ff);

            // 图片变换矩阵
            canvas.save();
            canvas.concat(matrix);
            canvas.drawPaint(paint);
            // 将页面绘制到画布
            bitmap.draw(canvas);
            canvas.drawColor(bgColorFilter);
            canvas.restore();
        }


        paint.setColorFilter(null);
        // Uses the foldAngle computed by drawPageShadow earlier in the same frame; the restore
        // below undoes the rotation.
        canvas.rotate(foldAngle, foldStartPoint.x, foldStartPoint.y);

        shadowDrawable.setBounds(d1, (int) foldStartPoint.y, d2, (int) (foldStartPoint.y + diagonal));
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制背景页面
     *
     * @param canvas 绘制画布
     * @param bitmap 要绘制的页面
     * @param path   需要排除的区域
     */
    private void drawBackgroundPage(Canvas canvas, View bitmap, Path path) {
        // Outline of the lifted corner: the horizontal-edge curve, the edges to and from the touch
        // point, the vertical-edge curve, and the corner itself.
        frontPath.reset();
        frontPath.moveTo(foldStartPoint.x, foldStartPoint.y);
        frontPath.quadTo(foldControlPoint.x, foldControlPoint.y, foldEndPoint.x, foldEndPoint.y);
        frontPath.lineTo(touchX, touchY);
        frontPath.lineTo(foldSideEnd.x, foldSideEnd.y);
        frontPath.quadTo(foldRightControl.x, foldRightControl.y, foldBottomControl.x, foldBottomControl.y);
        frontPath.lineTo(cornerX, cornerY);
        frontPath.close();

        canvas.save();
        // The canvas rectangle XOR the given path leaves everything outside the lifted corner, and
        // the passed view is drawn there unchanged.
        outerClipPath.reset();
        outerClipPath.moveTo(0, 0);
        outerClipPath.lineTo(canvas.getWidth(), 0);
        outerClipPath.lineTo(canvas.getWidth(), canvas.getHeight());
        outerClipPath.lineTo(0, canvas.getHeight());
        outerClipPath.close();
        outerClipPath.op(path, Path.Op.XOR);
        canvas.clipPath(outerClipPath);
        bitmap.draw(canvas);
        try {
            canvas.restore();
        } catch (Exception e) {
        }
    }

    /**
     * 绘制翻页阴影
     *
     * @param canvas 绘制画布
     */
    private void drawFoldShadows(Canvas canvas) {
        Path pagePath = frontPath;
        Path clipPath = outerClipPath;
        // 折角顶点处两条阴影的公共起点偏移
        double angle = Math.PI / 4 - (isDiagonal ? Math.atan2(foldControlPoint.y - touchY, touchX - foldControlPoint.x) : Math.atan2(
                touchY - foldControlPoint.y, touchX - foldControlPoint.x));
        final double d1 = Math.cos(angle) * 35.35;
        final double d2 = Math.sin(angle) * 35.35;
        final float x = (float) (touchX + d1);
        final float y = (float) (isDiagonal ? touchY + d2 : touchY - d2);

        // 横向阴影
        final Path backPath = this.backPath;
        backPath.reset();
        backPath.moveTo(x, y);
        backPath.lineTo(touchX, touchY);
        backPath.lineTo(foldControlPoint.x, foldControlPoint.y);
        backPath.lineTo(foldStartPoint.x, foldStartPoint.y);
        backPath.close();
        canvas.save();
        // Each shadow is clipped to the area outside the lifted corner and inside its own
        // quadrilateral, so it falls only beside that curled edge.
        try {
            clipPath.reset();
            clipPath.moveTo(0, 0);
            clipPath.lineTo(canvas.getWidth(), 0);
            clipPath.lineTo(canvas.getWidth(), canvas.getHeight());
            clipPath.lineTo(0, canvas.getHeight());
            clipPath.close();
            clipPath.op(pagePath, Path.Op.XOR);
            canvas.clipPath(clipPath);
            canvas.clipPath(backPath, Region.Op.INTERSECT);
        } catch (Exception e1) {
        }
        int l, r;
        GradientDrawable d;
        if (isDiagonal) {
            l = (int) foldControlPoint.x;
            r = (int) foldControlPoint.x + 25;
            d = cornerShadowRight;
        } else {
            l = (int) (foldControlPoint.x - 25);
            r = (int) foldControlPoint.x + 1;
            d = cornerShadowLeft;
        }
        // Rotates about foldControlPoint so that the strip, which spans diagonal upward from it,
        // points along the control-to-touch edge.
        canvas.rotate((float) Math.toDegrees(Math.atan2(touchX - foldControlPoint.x, foldControlPoint.y - touchY)),
                foldControlPoint.x, foldControlPoint.y);
        d.setBounds(l, (int) (foldControlPoint.y - diagonal), r, (int) foldControlPoint.y);
        d.draw(canvas);
        canvas.restore();

        // 纵向阴影
        backPath.reset();
        backPath.moveTo(x, y);
        backPath.lineTo(touchX, touchY);
        backPath.lineTo(foldRightControl.x, foldRightControl.y);
        backPath.lineTo(foldBottomControl.x, foldBottomControl.y);
        backPath.close();

        canvas.save();
        try {
            clipPath.reset();
            clipPath.moveTo(0, 0);
            clipPath.lineTo(canvas.getWidth(), 0);
            clipPath.lineTo(canvas.getWidth(), canvas.getHeight());
            clipPath.lineTo(0, canvas.getHeight());
            clipPath.close();
            clipPath.op(pagePath, Path.Op.XOR);
            canvas.clipPath(clipPath);
            canvas.clipPath(backPath, Region.Op.INTERSECT);
        } catch (Exception e) {
        }
        int t, b;
        if (isDiagonal) {
            t = (int) foldRightControl.y;
            b = (int) (foldRightControl.y + 25);
            d = edgeShadowBottom;
        } else {
            t = (int) (foldRightControl.y - 25);
            b = (int) (foldRightControl.y + 1);
            d = edgeShadowTop;
        }
        // Rotates about foldRightControl so that the strip, which extends leftward from it, points
        // toward the touch point.
        canvas.rotate((float) Math.toDegrees(Math.atan2(foldRightControl.y - touchY, foldRightControl.x - touchX)),
                foldRightControl.x, foldRightControl.y);
        // hmg measures foldRightControl from the origin, using y − viewHeight when y is negative;
        // above diagonal, the bounds are shifted left by hmg, otherwise the strip spans diagonal
        // to the left of foldRightControl.
        float temp;
        if (foldRightControl.y < 0)
            temp = foldRightControl.y - viewHeight;
        else
            temp = foldRightControl.y;
        int hmg = (int) Math.hypot(foldRightControl.x, temp);
        if (hmg > diagonal) {
            d.setBounds((int) (foldRightControl.x - 25) - hmg, t, (int) (foldRightControl.x + diagonal) - hmg, b);
        } else {
            d.setBounds((int) (foldRightControl.x - diagonal), t, (int) foldRightControl.x, b);
        }
        d.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制翻起区域下方的页面及其阴影
     *
     * @param canvas 绘制画布
     * @param bitmap 要绘制的页面
     */
    private void drawPageShadow(Canvas canvas, View bitmap) {
        // The part of the lifted corner not covered by the flap, bounded by both curve midpoints;
        // intersected with frontPath, it is where the revealed page shows.
        final Path path = backPath;
        path.reset();
        path.moveTo(foldStartPoint.x, foldStartPoint.y);
        path.lineTo(foldAnchorPoint.x, foldAnchorPoint.y);
        path.lineTo(foldBottomAnchor.x, foldBottomAnchor.y);
        path.lineTo(foldBottomControl.x, foldBottomControl.y);
        path.lineTo(cornerX, cornerY);
        path.close();

        // Angle of the fold line in degrees, kept in the field for drawFoldedBackPage; rotating by
        // it about foldStartPoint lays the downward strip along that line. In the example,
        // atan2(−250, −500) ≈ −153.4°.
        foldAngle = (float) Math.toDegrees(Math.atan2(foldControlPoint.x - cornerX, foldRightControl.y - cornerY));
        int l, r;
        GradientDrawable shadow;
        if (isDiagonal) {
            l = (int) foldStartPoint.x;
            // The width is a quarter of touchDistance (111 px in the example), so the shadow
            // widens as the page is pulled further.
            r = (int) (foldStartPoint.x + touchDistance / 4);
            shadow = pageShadowRight;
        } else {
            l = (int) (foldStartPoint.x - touchDistance / 4);
            r = (int) foldStartPoint.x;
            shadow = pageShadowLeft;
        }

        canvas.save();
        try {
            canvas.clipPath(frontPath);
            canvas.clipPath(path, Region.Op.INTERSECT);
        } catch (Exception e) {
        }
        bitmap.draw(canvas);

        canvas.rotate(foldAngle, foldStartPoint.x, foldStartPoint.y);
        shadow.setBounds(l, (int) foldStartPoint.y, r, (int) (foldStartPoint.y + diagonal));
        shadow.draw(canvas);
        canvas.restore();
    }

    /**
     * Intersects two lines in slope-intercept form, so each line needs two points with different x
     * values and the lines must not be parallel; otherwise the float division yields infinity or
     * NaN.
     */
    private PointF computeIntersection(PointF pt1, PointF pt2, PointF pt3, PointF pt4) {
        PointF mIntersectionPoint = new PointF();
        final float k1 = (pt2.y - pt1.y) / (pt2.x - pt1.x);
        final float k2 = (pt4.y - pt3.y) / (pt4.x - pt3.x);
        final float b1 = (pt1.y * pt2.x - pt1.x * pt2.y) / (pt2.x - pt1.x);
        final float b2 = (pt3.y * pt4.x - pt3.x * pt4.y) / (pt4.x - pt3.x);

        mIntersectionPoint.x = (b2 - b1) / (k1 - k2);
        mIntersectionPoint.y = k1 * mIntersectionPoint.x + b1;
        return mIntersectionPoint;
    }

    /**
     * The two directions differ only in which view takes which role; the call order must stay
     * because of the shared paths and foldAngle.
     */
    @Override
    public void drawPages(Canvas canvas, AbstractPageView cur, AbstractPageView bg) {
        setPages(cur, bg);
        if (isForward()) {
            computeFoldPoints();
            drawBackgroundPage(canvas, bg, frontPath);
            drawPageShadow(canvas, cur);
            drawFoldShadows(canvas);
            drawFoldedBackPage(canvas, bg);
        } else {
            computeFoldPoints();
            drawBackgroundPage(canvas, cur, frontPath);
            drawPageShadow(canvas, bg);
            drawFoldShadows(canvas);
            drawFoldedBackPage(canvas, cur);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch resets the automatic turn offset and reports progress 0 before the superclass
        // handles the event.
        autoTurnOffset = 0;
        if (autoTurnListener != null) {
            autoTurnListener.onTurnProgress(0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 根据起始点更新 CORNER
     */
    public void updateCorner(float downX, float downY) {
        // Picks the corner of the quadrant that holds the point, and a point exactly on a half
        // line goes to the 0 side; viewWidth must be an int to be assigned to cornerX, so
        // viewWidth / 2 truncates (1081 gives 540).
        if (downX <= viewWidth / 2) {
            cornerX = 0;
        } else {
            cornerX = viewWidth;
        }
        if (downY <= viewHeight / 2) {
            cornerY = 0;
        } else {
            cornerY = viewHeight;
        }
        // True for the bottom-left and top-right corners, and it flips the side of every shadow
        // strip.
        isDiagonal = (cornerX == 0 && cornerY == viewHeight) || (cornerX == viewWidth && cornerY == 0);
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        switch (state) {
            case 1:
                // 按下点在左半边时，以其水平对称点确定翻页角
                if (viewWidth / 2 > downX) {
                    updateCorner(viewWidth - downX, downY);
                }
                break;
            // State 2 always uses a bottom corner (downY is replaced by viewHeight), on the right
            // side for any downX off the center.
            case 2:
                if (downX > (viewWidth / 2)) {
                    updateCorner(downX, viewHeight);
                } else {
                    updateCorner(viewWidth - downX, viewHeight);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置起始坐标,初始化对应的 CORNER
     */
    @Override
    public void setStartPoint(float x, float y) {
        downX = x;
        downY = y;
        // Records the press point and chooses the corner from it.
        updateCorner(x, y);
    }

    @Override
    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;

        // A press in the middle third of the height, or a corner touch, pins touchY to viewHeight.
        if ((downY > viewHeight / 3 && downY < viewHeight * 2 / 3) || isCornerTouch()) {
            touchY = viewHeight;
        }

        // Overrides the line above for forward turns pressed between 1/3 and 1/2 of the height.
        // Example with viewHeight 1800: a forward press at downY 700 gives touchY 1, and one at
        // downY 1000 gives 1800.
        if (downY > viewHeight / 3 && downY < viewHeight / 2 && isForward()) {
            touchY = 1;
        }
    }

    @Override
    public void startFlipAnimation() {
        super.startFlipAnimation();
        int dx, dy;
        // dx 水平方向滚动的偏移量
        // dy 垂直方向滚动的偏移量
        if (isReverse) {
            if (cornerX > 0 && isForward()) {
                dx = (int) (viewWidth - touchX);
            } else {
                dx = -(int) touchX;
            }
            if (!isForward()) {
                dx = (int) -(viewWidth + touchX);
            }
            if (cornerY <= 0) {
                dy = -(int) touchY;
            } else {
                dy = (int) (viewHeight - touchY);
            }
        } else {
            // Without isReverse, end x is −viewWidth for a forward right-corner turn and
            // 2·viewWidth otherwise; end y is viewHeight for bottom corners and 1 for top corners.
            // Example: touchX 700 and viewWidth 1080 give dx −1780.
            if (cornerX > 0 && isForward()) {
                dx = -(int) (viewWidth + touchX);
            } else {
                dx = (int) (viewWidth - touchX + viewWidth);
            }
            if (cornerY > 0) {
                dy = (int) (viewHeight - touchY);
            } else {
                dy = (int) (1 - touchY);
            }
        }
        // Runs for a fixed 200 ms from the touch point truncated to int.
        scroller.startScroll((int) touchX, (int) touchY, dx, dy, 200);
    }

    @Override
    public void updateParams(@NonNull ReaderParams params) {

    }
}
