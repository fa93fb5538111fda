/*
 * Models a rotatable, scalable rectangle placed over a bitmap, described by a center (base plus
 * offset), a scale and a rotation in degrees. updateDiagonal caches the half-diagonal length and
 * angle from width, height and scale. The corners are found by rotating that half-diagonal around
 * the center and pushing it out by 8dp, and hit tests use the polygon of those corners or the
 * distance to a corner handle. radius and diagonalAngle change only when updateDiagonal runs,
 * which the copy constructor, setScale, setBaseY and setOffsetY do. Each method first asks the
 * ISurgeon hook whether its id is supported and, if so, returns the dispatched result instead of
 * running its body.
 */
package app.signedit.handlers;

import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;

import util.DimenUtil;

public class CropRect {

    /**
     * The static hook checked at the top of every method; when InstrumentAPI reports an id as
     * supported, the dispatched call fully replaces the method body.
     */
    private static transient ISurgeon $surgeonFlag;
    private final Bitmap bitmap;
    private final int height;
    private final int width;
    private float baseX;
    private float baseY;
    private boolean enabled;
    private float offsetX;
    private float offsetY;
    private float scale = 1.0f;
    private int rotation = 0;
    /**
     * The angle in degrees from the horizontal to the bottom-right corner of the unrotated
     * rectangle; radius is the half-diagonal length.
     */
    private float diagonalAngle;
    private float radius;

    /**
     * width and height take maxWidth and maxHeight as given, with no fitting to the bitmap, and
     * the rectangle starts enabled.
     */
    public CropRect(@Nullable String str, @NonNull Bitmap bitmap, int maxWidth, int maxHeight) {
        this.bitmap = bitmap;
        this.width = maxWidth;
        this.height = maxHeight;
        this.enabled = true;
    }

    /**
     * Copies the bitmap and geometry but starts disabled, then recomputes the diagonal so the
     * corners are valid at once; getClass fails fast on a null argument.
     */
    public CropRect(@NonNull CropRect crop) {
        crop.getClass();
        this.bitmap = crop.bitmap;
        this.width = crop.width;
        this.height = crop.height;
        this.baseX = crop.baseX;
        this.baseY = crop.baseY;
        this.offsetX = crop.offsetX;
        this.offsetY = crop.offsetY;
        this.scale = crop.scale;
        this.rotation = crop.rotation;
        this.enabled = false;
        updateDiagonal();
    }

    /**
     * Scales the bitmap uniformly by the smaller of the two ratios, so the result fits inside the
     * box with the same aspect. Example: a 400x200 bitmap in a 300x300 box gives min(0.75, 1.5) =
     * 0.75, so 300x150. The casts truncate.
     */
    public static int[] computeFitSize(@NonNull Bitmap bitmap, int maxWidth, int maxHeight) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (int[]) surgeon.surgeon$dispatch("1", new Object[]{bitmap, maxWidth, maxHeight});
        }
        int[] sizes = new int[2];
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float min = Math.min(maxWidth / width, maxHeight / height);
        sizes[0] = (int) (width * min);
        sizes[1] = (int) (min * height);
        return sizes;
    }

    /**
     * The largest corner x after rotation, rounded to the nearest int; getMaxY and getMinY do the
     * same for y.
     */
    public static int getMaxX(@NonNull CropRect cropRect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            return (Integer) surgeon.surgeon$dispatch("35", new Object[]{cropRect});
        }
        float x = cropRect.getCornerTopLeft().x;
        float x2 = cropRect.getCornerTopRight().x;
        float x3 = cropRect.getCornerBottomLeft().x;
        float x4 = cropRect.getCornerBottomRight().x;
        double max = Math.max(Math.max(Math.max(x, x2), x3), x4);
        return Math.round((float) max);
    }

    public static int getMaxY(@NonNull CropRect cropRect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (Integer) surgeon.surgeon$dispatch("32", new Object[]{cropRect});
        }
        float y = cropRect.getCornerTopLeft().y;
        float y2 = cropRect.getCornerTopRight().y;
        float y3 = cropRect.getCornerBottomLeft().y;
        float y4 = cropRect.getCornerBottomRight().y;
        double max = Math.max(Math.max(Math.max(y, y2), y3), y4);
        return Math.round((float) max);
    }

    public static int getMinY(@NonNull CropRect cropRect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            return (Integer) surgeon.surgeon$dispatch("33", new Object[]{cropRect});
        }
        float y = cropRect.getCornerTopLeft().y;
        float y2 = cropRect.getCornerTopRight().y;
        float y3 = cropRect.getCornerBottomLeft().y;
        float y4 = cropRect.getCornerBottomRight().y;
        double min = Math.min(Math.min(Math.min(y, y2), y3), y4);
        return Math.round((float) min);
    }

    /**
     * The angle is measured from the positive x axis with y pointing down, plus rotation. The
     * distance is radius plus 8dp, so each point lies slightly outside the true corner. Example: a
     * 100x100 rectangle at scale 1 has radius about 70.7, and at angle 45 and rotation 0 the point
     * lies down and to the right of the center.
     */
    private PointF getCornerAt(float angle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (PointF) surgeon.surgeon$dispatch("25", new Object[]{this, angle});
        }
        PointF pointF = new PointF();
        double radians = (rotation + angle) * Math.PI / 180.0;
        float distance = ResourceUtil.dpToPx(8.0f) + radius;
        pointF.x = getCenterX() + ((float) (distance * Math.cos(radians)));
        pointF.y = getCenterY() + ((float) (distance * Math.sin(radians)));
        return pointF;
    }

    public void setBaseY(float y) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, Float.valueOf(y)});
            return;
        }
        // Changing the center does not alter radius or angle; the diagonal is recomputed here
        // anyway.
        baseY = y;
        updateDiagonal();
    }

    public void setOffsetX(float x) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, Float.valueOf(x)});
            return;
        }
        offsetX = x;
    }

    public void setOffsetY(float y) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, Float.valueOf(y)});
            return;
        }
        offsetY = y;
        updateDiagonal();
    }

    public void setRotation(int degrees) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, Integer.valueOf(degrees)});
            return;
        }
        rotation = degrees;
    }

    public void setScale(float newScale) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, Float.valueOf(newScale)});
            return;
        }
        float scaledWidth = ((float) width) * newScale;
        // Rejects any scale that would make the scaled width below 10 or above about
        // Integer.MAX_VALUE, and then leaves the old scale unchanged. Example: width 200 with
        // newScale 0.04 gives 8, so the call has no effect.
        if (scaledWidth >= 10.0f && scaledWidth <= 2.14748365E9f) {
            scale = newScale;
            updateDiagonal();
        }
    }

    public void setEnabled(boolean enable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, Boolean.valueOf(enable)});
            return;
        }
        enabled = enable;
    }

    public boolean contains(float x, float y) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            return (Boolean) surgeon.surgeon$dispatch("30", new Object[]{this, Float.valueOf(x), Float.valueOf(y)});
        }
        // The corners are added in perimeter order (top-left, top-right, bottom-right,
        // bottom-left) so the hit tester sees a proper polygon.
        ArrayList<PointF> arrayList = new ArrayList<>();
        arrayList.add(getCornerTopLeft());
        arrayList.add(getCornerTopRight());
        arrayList.add(getCornerBottomRight());
        arrayList.add(getCornerBottomLeft());
        return new SignPolygonHitTester(arrayList).containsPoint(x, y);
    }

    public int getHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Integer) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return height;
    }

    public int getWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return width;
    }

    public float getBaseX() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (Float) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        return baseX;
    }

    public float getBaseY() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (Float) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return baseY;
    }

    public float getOffsetX() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (Float) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        return offsetX;
    }

    public float getOffsetY() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (Float) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        return offsetY;
    }

    public PointF getCornerBottomLeft() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (PointF) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        return getCornerAt((180.0f - diagonalAngle));
    }

    public PointF getCornerTopLeft() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (PointF) surgeon.surgeon$dispatch("28", new Object[]{this});
        }
        return getCornerAt((diagonalAngle - 180.0f));
    }

    public PointF getCornerBottomRight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            return (PointF) surgeon.surgeon$dispatch("26", new Object[]{this});
        }
        return getCornerAt(diagonalAngle);
    }

    public PointF getCornerTopRight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (PointF) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        return getCornerAt(-diagonalAngle);
    }

    public float getRotation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (Float) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        // The int rotation is widened to float.
        return rotation;
    }

    public float getScale() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (Float) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return scale;
    }

    public Bitmap getBitmap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Bitmap) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return bitmap;
    }

    public float getCenterX() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (Float) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        // The center is the base position plus the drag offset; every corner is placed relative to
        // it.
        return baseX + offsetX;
    }

    public float getCenterY() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (Float) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return baseY + offsetY;
    }

    public boolean isEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return enabled;
    }

    /**
     * Corner 1 is top-left, 2 top-right and 3 bottom-right; any other value, including
     * bottom-left, returns false. A hit is a point within handleSize/2 plus 6dp of that corner's
     * point; for example, handleSize 40 allows 20 plus 6dp.
     */
    public boolean isPointOnHandle(float x, float y, int corner, int handleSize) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (Boolean) surgeon.surgeon$dispatch("31", new Object[]{this, Float.valueOf(x), Float.valueOf(y), Integer.valueOf(corner), Integer.valueOf(handleSize)});
        }
        PointF pointF = null;
        if (1 == corner) {
            pointF = getCornerTopLeft();
        } else if (3 == corner) {
            pointF = getCornerBottomRight();
        } else if (2 == corner) {
            pointF = getCornerTopRight();
        }
        if (pointF == null) {
            return false;
        }
        float dx = x - pointF.x;
        float dy = y - pointF.y;
        float sqrt = (float) Math.sqrt((dx * dx) + (dy * dy));
        int screenWidth = ResourceUtil.screenWidth;
        return Math.abs(sqrt) <= handleSize / 2.0F + DimenUtil.dpToPx(6.0F);
    }

    protected void updateDiagonal() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this});
            return;
        }
        float scaledWidth = ((float) width) * scale;
        float halfWidth = scaledWidth / 2.0f;
        float scaledHeight = ((float) height) * scale;
        float halfHeight = scaledHeight / 2.0f;
        double halfW = halfWidth;
        double halfH = halfHeight;
        radius = (float) Math.sqrt((halfW * halfW) + (halfH * halfH));
        // Example: a 200x100 rectangle at scale 1 gives halfW 100 and halfH 50, so radius is about
        // 111.8 and the angle about 26.57 degrees. A zero halfW makes atan of infinity, which is
        // 90 degrees.
        diagonalAngle = (float) Math.toDegrees(Math.atan(halfH / halfW));
    }

    /**
     * Only the hook path acts; otherwise the call has no effect.
     */
    public void setHighlighted(boolean highlighted) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, Boolean.valueOf(highlighted)});
        }
    }

    public void setBaseX(float x) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, Float.valueOf(x)});
            return;
        }
        // No diagonal update is needed, since radius and angle do not depend on position.
        baseX = x;
    }
}
