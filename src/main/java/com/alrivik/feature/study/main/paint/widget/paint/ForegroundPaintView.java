package com.alrivik.feature.study.main.paint.widget.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import overlay.CropOverlayHost;
import paintgesture.GestureHandler;
import paintgesture.MatrixBean;
import paintgesture.PaintPath;

/**
 * The top layer of the painting view: the brush strokes the user painted over the picture and the
 * outlines of the objects found on it, which a tap chooses (in automatic mode). It keeps the
 * strokes and chosen objects with their redo steps, and renders them as the masks of what is to
 * be erased.
 */
public class ForegroundPaintView extends View implements CropOverlayHost {

    /** Strokes and chosen objects show through in this colour. */
    private static final int PAINT_COLOR = 0x8032A0FF;
    private static final int SHAPE_COLOR = Color.WHITE;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint chosenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The strokes and chosen objects, in the order they were made. */
    private final List<PaintPath> paths = new ArrayList<>();
    /** Each undone step (the paths it removed), last undone last. */
    private final List<List<PaintPath>> redoSteps = new ArrayList<>();
    /** The outlines of the objects found on the picture. */
    private List<PaintPath> shapePaths = new ArrayList<>();

    private MatrixBean matrixBean = new MatrixBean();
    @Nullable
    private GestureHandler gestureHandler;
    @Nullable
    private Bitmap originBitmap;
    @Nullable
    private Bitmap paintMaskBitmap;
    @Nullable
    private Bitmap stubMaskBitmap;
    @Nullable
    private Path drawingPath;
    private boolean painting;
    private boolean automaticMode;
    private boolean pathsShown = true;
    private boolean showOriginBitmap;
    private int shapeStrokeWidth = 1;

    public ForegroundPaintView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(PAINT_COLOR);
        shapePaint.setStyle(Paint.Style.STROKE);
        shapePaint.setColor(SHAPE_COLOR);
        chosenPaint.setStyle(Paint.Style.FILL);
        chosenPaint.setColor(PAINT_COLOR);
        maskStrokePaint.setStyle(Paint.Style.STROKE);
        maskStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        maskStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        maskStrokePaint.setColor(Color.WHITE);
        maskFillPaint.setStyle(Paint.Style.FILL);
        maskFillPaint.setColor(Color.WHITE);
    }

    public void setMatrixBean(MatrixBean matrixBean) {
        this.matrixBean = matrixBean;
    }

    /** The gestures that paint on this layer. */
    public void setGestureHandler(@Nullable GestureHandler gestureHandler) {
        this.gestureHandler = gestureHandler;
    }

    /** The picture painted on: the masks are made at its size. */
    public void setOriginBitmap(@Nullable Bitmap bitmap) {
        this.originBitmap = bitmap;
    }

    /** Recycles the masks made so far; the picture itself belongs to the background. */
    public void recycleBitmaps() {
        if (paintMaskBitmap != null && !paintMaskBitmap.isRecycled()) {
            paintMaskBitmap.recycle();
        }
        if (stubMaskBitmap != null && !stubMaskBitmap.isRecycled()) {
            stubMaskBitmap.recycle();
        }
        paintMaskBitmap = null;
        stubMaskBitmap = null;
        originBitmap = null;
    }

    public void setIsPainting(boolean painting) {
        this.painting = painting;
        if (!painting) {
            drawingPath = null;
        }
        invalidate();
    }

    /** The stroke being painted, in bitmap pixels. */
    public void updateDrawingPath(@Nullable Path path) {
        this.drawingPath = path;
        invalidate();
    }

    /** A finished stroke or chosen object; the undone steps can no longer be redone. */
    public void addPath(@NonNull PaintPath path) {
        paths.add(path);
        drawingPath = null;
        redoSteps.clear();
        invalidate();
    }

    /** Undoes a step: the paths leave the picture and can be redone. */
    public void removePaths(@NonNull List<PaintPath> removed) {
        paths.removeAll(removed);
        redoSteps.add(new ArrayList<>(removed));
    }

    /** Redoes the last undone step; returns its paths, or an empty list when there is none. */
    @NonNull
    public List<PaintPath> redo() {
        if (redoSteps.isEmpty()) {
            return new ArrayList<>();
        }
        List<PaintPath> step = redoSteps.remove(redoSteps.size() - 1);
        paths.addAll(step);
        return step;
    }

    public void clearPaths() {
        paths.clear();
        redoSteps.clear();
        drawingPath = null;
        invalidate();
    }

    /** The strokes and chosen objects, shown or not. */
    @NonNull
    public List<PaintPath> getPathList() {
        return new ArrayList<>(paths);
    }

    /**
     * The undo steps on the picture: each stroke, and each chosen object once (however many
     * outlines it has). Hidden paths count for nothing.
     */
    public int getPathSize() {
        if (!pathsShown) {
            return 0;
        }
        int count = 0;
        Set<String> objects = new HashSet<>();
        for (PaintPath path : paths) {
            if (path.isShapePath()) {
                objects.add(path.getObjectId());
            } else {
                count++;
            }
        }
        return count + objects.size();
    }

    /** Shows or hides the strokes and chosen objects. */
    public void applyPaths(boolean show) {
        this.pathsShown = show;
        invalidate();
    }

    /** Shows the picture bare (true), or with the strokes and objects over it. */
    public void setIsShowOriginBitmap(boolean show) {
        this.showOriginBitmap = show;
        invalidate();
    }

    /** In automatic mode a tap chooses the object under it instead of painting. */
    public void setEnableAutomaticMode(boolean automatic) {
        this.automaticMode = automatic;
    }

    /** The outlines of the objects found on the picture; chosen objects no longer found are dropped. */
    public void setShapePaths(@NonNull List<PaintPath> shapes) {
        this.shapePaths = new ArrayList<>(shapes);
        Set<String> found = new HashSet<>();
        for (PaintPath shape : shapes) {
            found.add(shape.getObjectId());
        }
        List<PaintPath> gone = new ArrayList<>();
        for (PaintPath path : paths) {
            if (path.isShapePath() && !found.contains(path.getObjectId())) {
                gone.add(path);
            }
        }
        paths.removeAll(gone);
        invalidate();
    }

    public void setShapeStrokeWidth(int width) {
        this.shapeStrokeWidth = width;
        shapePaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Chooses, or lets go of, the object under the bitmap point; returns whether an object's
     * choice changed. Only in automatic mode.
     */
    public boolean handleTap(float x, float y) {
        if (!automaticMode) {
            return false;
        }
        PaintPath shape = findShape(x, y);
        if (shape == null) {
            return false;
        }
        String objectId = shape.getObjectId();
        List<PaintPath> chosen = new ArrayList<>();
        for (PaintPath path : paths) {
            if (path.isShapePath() && objectId != null && objectId.equals(path.getObjectId())) {
                chosen.add(path);
            }
        }
        if (!chosen.isEmpty()) {
            paths.removeAll(chosen);
        } else {
            for (PaintPath outline : shapePaths) {
                if (objectId != null && objectId.equals(outline.getObjectId())) {
                    paths.add(new PaintPath(outline.getPath(), outline.getStrokeWidth(), objectId, false));
                }
            }
        }
        redoSteps.clear();
        invalidate();
        return true;
    }

    @Nullable
    private PaintPath findShape(float x, float y) {
        for (int i = shapePaths.size() - 1; i >= 0; i--) {
            PaintPath shape = shapePaths.get(i);
            RectF bounds = new RectF();
            shape.getPath().computeBounds(bounds, true);
            if (!bounds.contains(x, y)) {
                continue;
            }
            Region clip = new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                    (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
            Region region = new Region();
            region.setPath(shape.getPath(), clip);
            if (region.contains((int) x, (int) y)) {
                return shape;
            }
        }
        return null;
    }

    /** Whether every object found on the picture is chosen. */
    public boolean isAllChecked() {
        Set<String> chosen = getRemoveObjectIdSet();
        if (shapePaths.isEmpty()) {
            return false;
        }
        for (PaintPath shape : shapePaths) {
            if (!chosen.contains(shape.getObjectId())) {
                return false;
            }
        }
        return true;
    }

    /** The ids of the chosen objects. */
    @NonNull
    public Set<String> getRemoveObjectIdSet() {
        Set<String> ids = new LinkedHashSet<>();
        for (PaintPath path : paths) {
            if (path.isShapePath() && path.getObjectId() != null) {
                ids.add(path.getObjectId());
            }
        }
        return ids;
    }

    /** The bounds of the first object found, in bitmap pixels; null when none was found. */
    @Nullable
    public RectF getFirstShapeRegionRectF() {
        if (shapePaths.isEmpty()) {
            return null;
        }
        RectF bounds = new RectF();
        shapePaths.get(0).getPath().computeBounds(bounds, true);
        return bounds;
    }

    /** The strokes as a mask at the picture's size: white where painted, clear elsewhere. */
    @Nullable
    public Bitmap getPaintMaskBitmap() {
        paintMaskBitmap = renderMask(paintMaskBitmap, false);
        return paintMaskBitmap;
    }

    /** The chosen objects as a mask at the picture's size: white inside them, clear elsewhere. */
    @Nullable
    public Bitmap getStubMaskBitmap() {
        stubMaskBitmap = renderMask(stubMaskBitmap, true);
        return stubMaskBitmap;
    }

    @Nullable
    private Bitmap renderMask(@Nullable Bitmap reuse, boolean shapes) {
        Bitmap origin = originBitmap;
        if (origin == null || origin.isRecycled()) {
            return null;
        }
        Bitmap mask = reuse;
        if (mask == null || mask.isRecycled() || mask.getWidth() != origin.getWidth()
                || mask.getHeight() != origin.getHeight()) {
            mask = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            mask.eraseColor(Color.TRANSPARENT);
        }
        Canvas canvas = new Canvas(mask);
        for (PaintPath path : paths) {
            if (path.isShapePath() != shapes) {
                continue;
            }
            if (shapes) {
                canvas.drawPath(path.getPath(), maskFillPaint);
            } else {
                maskStrokePaint.setStrokeWidth(path.getStrokeWidth());
                canvas.drawPath(path.getPath(), maskStrokePaint);
            }
        }
        return mask;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showOriginBitmap) {
            return;
        }
        canvas.save();
        canvas.translate(matrixBean.offsetX, matrixBean.offsetY);
        canvas.scale(matrixBean.scale, matrixBean.scale);
        canvas.translate(matrixBean.baseX, matrixBean.baseY);
        canvas.scale(matrixBean.baseScale, matrixBean.baseScale);
        if (automaticMode) {
            for (PaintPath shape : shapePaths) {
                canvas.drawPath(shape.getPath(), shapePaint);
            }
        }
        if (pathsShown) {
            for (PaintPath path : paths) {
                if (path.isShapePath()) {
                    canvas.drawPath(path.getPath(), chosenPaint);
                } else {
                    strokePaint.setStrokeWidth(path.getStrokeWidth());
                    canvas.drawPath(path.getPath(), strokePaint);
                }
            }
        }
        Path drawing = drawingPath;
        if (painting && drawing != null) {
            float scale = matrixBean.getTotalScale();
            strokePaint.setStrokeWidth(scale == 0 ? shapeStrokeWidth : getBrushWidth() / scale);
            canvas.drawPath(drawing, strokePaint);
        }
        canvas.restore();
    }

    /** The width of the stroke being painted, on screen: that of the last stroke, or a default. */
    private float getBrushWidth() {
        for (int i = paths.size() - 1; i >= 0; i--) {
            if (!paths.get(i).isShapePath()) {
                return paths.get(i).getStrokeWidth() * matrixBean.getTotalScale();
            }
        }
        return 24 * getResources().getDisplayMetrics().density;
    }
}
