package com.norveza.platform.renlaria.custom.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * An item OperateView draws and moves: its centre, scale and rotation, whether it is selected,
 * and the handles on the corners of its frame (1 delete top-left, 2 edit top-right, 3 rotate and
 * scale bottom-right). bounds is the unrotated frame around center; hit tests turn the touch point
 * back by the rotation first.
 */
public abstract class OperateItem {
    public final PointF center = new PointF();
    public float scale = 1.0F;
    public float rotation;
    public boolean selected;
    public boolean initialized;
    protected final RectF bounds = new RectF();
    private final Bitmap deleteIcon;
    private final Bitmap editIcon;
    private final Bitmap scaleIcon;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected OperateItem(float centerX, float centerY, Bitmap deleteIcon, Bitmap editIcon, Bitmap scaleIcon) {
        center.set(centerX, centerY);
        this.deleteIcon = deleteIcon;
        this.editIcon = editIcon;
        this.scaleIcon = scaleIcon;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2.0F);
    }

    /** Unscaled size of the content. */
    protected abstract float getContentWidth();

    protected abstract float getContentHeight();

    /** Draws the content centred on center, already scaled by scale. */
    protected abstract void drawContent(Canvas canvas);

    /** Whether handle 2 is shown and can be hit. */
    protected boolean hasEditHandle() {
        return true;
    }

    public void setScale(float scale) {
        this.scale = scale;
        this.initialized = true;
        updateBounds();
    }

    public void updateBounds() {
        float halfWidth = getContentWidth() * scale / 2.0F;
        float halfHeight = getContentHeight() * scale / 2.0F;
        bounds.set(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth, center.y + halfHeight);
    }

    public void draw(Canvas canvas) {
        updateBounds();
        canvas.save();
        canvas.rotate(rotation, center.x, center.y);
        drawContent(canvas);
        if (selected) {
            canvas.drawRect(bounds, framePaint);
            drawHandle(canvas, deleteIcon, bounds.left, bounds.top);
            if (hasEditHandle()) {
                drawHandle(canvas, editIcon, bounds.right, bounds.top);
            }
            drawHandle(canvas, scaleIcon, bounds.right, bounds.bottom);
        }
        canvas.restore();
    }

    private static void drawHandle(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            canvas.drawBitmap(icon, x - icon.getWidth() / 2.0F, y - icon.getHeight() / 2.0F, null);
        }
    }

    /** The point turned back by the rotation around center, in the frame of bounds. */
    private PointF toLocal(float x, float y) {
        double radians = Math.toRadians(-rotation);
        float dx = x - center.x;
        float dy = y - center.y;
        return new PointF((float) (center.x + dx * Math.cos(radians) - dy * Math.sin(radians)),
                (float) (center.y + dx * Math.sin(radians) + dy * Math.cos(radians)));
    }

    public boolean containsPoint(float x, float y) {
        updateBounds();
        PointF local = toLocal(x, y);
        return bounds.contains(local.x, local.y);
    }

    public boolean hitHandle(float x, float y, int handle) {
        updateBounds();
        Bitmap icon;
        float handleX;
        float handleY;
        if (handle == 1) {
            icon = deleteIcon;
            handleX = bounds.left;
            handleY = bounds.top;
        } else if (handle == 2) {
            if (!hasEditHandle()) {
                return false;
            }
            icon = editIcon;
            handleX = bounds.right;
            handleY = bounds.top;
        } else if (handle == 3) {
            icon = scaleIcon;
            handleX = bounds.right;
            handleY = bounds.bottom;
        } else {
            return false;
        }
        if (icon == null) {
            return false;
        }
        PointF local = toLocal(x, y);
        float radius = Math.max(icon.getWidth(), icon.getHeight()) / 2.0F;
        float dx = local.x - handleX;
        float dy = local.y - handleY;
        return dx * dx + dy * dy <= radius * radius;
    }
}
