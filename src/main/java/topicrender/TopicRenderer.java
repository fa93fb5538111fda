/*
 * Draws each question box of a TopicComposition as a stroked rectangle mapped through the image
 * matrix, coloured by whether it is valid, with the select mark at its centre for valid boxes and
 * the re-edit button at its top-right corner for every box. Callers set the composition, view size
 * and matrix; draw does nothing until a composition and a positive view size are set. hitTest maps
 * the items through the same matrix, so touches line up with what was drawn.
 */
package topicrender;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import geometry.Geometry;

/**
 * Draws a {@link TopicComposition} over the page image it belongs to and tells which box a touch
 * hits. Boxes are given in page pixels; the image matrix maps them to the view.
 */
public class TopicRenderer {
    private static final int VALID_COLOR = Color.parseColor("#3B45EF");
    private static final int INVALID_COLOR = Color.parseColor("#999999");

    /**
     * One paint is reused for every box; draw sets its colour and stroke width per item.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Identity until a matrix is set or after a null one, so boxes then sit at their page-pixel
     * positions.
     */
    private final Matrix imageMatrix = new Matrix();
    private TopicComposition composition;
    private int viewWidth;
    private int viewHeight;

    public TopicRenderer() {
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setComposition(TopicComposition composition) {
        this.composition = composition;
    }

    public TopicComposition getComposition() {
        return composition;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /** The image's matrix (page pixels to view), copied. */
    public void setImageMatrix(Matrix matrix) {
        if (matrix == null) {
            imageMatrix.reset();
        } else {
            imageMatrix.set(matrix);
        }
    }

    public void draw(Canvas canvas) {
        if (composition == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        for (TopicItem item : composition.getItems()) {
            RectF box = mapBox(item);
            borderPaint.setColor(item.isValid() ? VALID_COLOR : INVALID_COLOR);
            // At least 1 pixel, so a box with border width 0 still shows.
            borderPaint.setStrokeWidth(Math.max(1, item.getBorderWidth()));
            canvas.drawRect(box, borderPaint);
            if (item.isValid()) {
                drawIcon(canvas, item.getSelectIconRes(), item.getSelectIconSize(), box.centerX(), box.centerY());
            }
            drawIcon(canvas, item.getReeditIconRes(), item.getReeditIconSize(), box.right, box.top);
        }
    }

    /**
     * The box under the point (view coordinates), the last drawn first; a point on a box's
     * re-edit button gives {@link TopicHit#ACTION_RE_EDIT}. Null when no box is hit.
     */
    public TopicHit hitTest(Geometry.Point2 point) {
        if (composition == null || point == null) {
            return null;
        }
        List<TopicItem> items = composition.getItems();
        // Last to first because later items are drawn on top, so the topmost of overlapping boxes
        // wins.
        for (int i = items.size() - 1; i >= 0; i--) {
            TopicItem item = items.get(i);
            RectF box = mapBox(item);
            // The button's touch area is a square centred on the box's top-right corner; with
            // touch size 48 and icon 32, half is 24. It is checked before the box, so it can hit
            // even outside the box.
            float half = Math.max(item.getReeditTouchSize(), item.getReeditIconSize()) / 2f;
            if (half > 0 && point.x >= box.right - half && point.x <= box.right + half
                    && point.y >= box.top - half && point.y <= box.top + half) {
                return new TopicHit(item, TopicHit.ACTION_RE_EDIT);
            }
            if (box.contains(point.x, point.y)) {
                return new TopicHit(item, TopicHit.ACTION_CLICK);
            }
        }
        return null;
    }

    private RectF mapBox(TopicItem item) {
        RectF box = new RectF(item.getRect());
        // mapRect replaces the rect with the bounds of the mapped rect, so a rotating matrix gives
        // an axis-aligned box.
        imageMatrix.mapRect(box);
        return box;
    }

    private static void drawIcon(Canvas canvas, int resId, int size, float centerX, float centerY) {
        // A zero resource id or a non-positive size means the item has no such icon.
        if (resId == 0 || size <= 0) {
            return;
        }
        Drawable icon = ResourceUtil.getDrawable(resId);
        if (icon == null) {
            return;
        }
        // With an odd size the integer half leaves the extra pixel on the right and bottom: size
        // 33 at centre 100 spans 84 to 117.
        int half = size / 2;
        icon.setBounds(new Rect((int) centerX - half, (int) centerY - half, (int) centerX - half + size, (int) centerY - half + size));
        icon.draw(canvas);
    }
}
