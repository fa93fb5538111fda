/*
 * A photo paint-and-erase surface that stacks a background image view, a paint overlay and a 144
 * dp magnifier, all reading one shared MatrixBean so a pan or zoom moves every layer together.
 * loadOriginBitmap runs the image through a map chain on a single worker and delivers it on the
 * main thread, where it is fitted into the view and handed to both layers. Touches go to
 * GestureHandler, which calls back here to add paths, report painting state and move the
 * magnifier. Path counts, select-all state and paint start/end events are pushed to the
 * PaintViewModel, so bind must run before any of these callbacks fire. Almost every method first
 * asks InstrumentAPI whether $surgeonFlag supports its key, and if so hands the call to
 * $surgeonFlag and skips its own body.
 */
package com.alrivik.feature.study.main.paint.widget.paint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.watermark.widget.WatermarkFilter;
import com.alrivik.feature.study.edit.watermark.widget.WatermarkTransform;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.norveza.platform.framework.util.ExecutorFactory;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import kotlin.Unit;

import util.DimenUtil;

import kotlin.jvm.functions.Function1;

import paint.OpenWindowParams;
import paintdata.PageConfig;

import paintstat.PaintStatHelper;

import anim.AnimationCallback;

import overlay.CropOverlayHost;
import paintcore.ImageProcessorA;
import paintcore.PaintCallback;

import paintgesture.GestureHandler;
import paintgesture.MatrixBean;
import paintgesture.PaintPath;

import io.reactivex.Observable;

/**
 * Receives the gesture callbacks, because the constructor passes this view to GestureHandler both
 * as its callback host and as its listener, and also receives the magnifier's scale-limit query.
 */
@SuppressLint("ViewConstructor")
public class PaintingsGroupView extends FrameLayout implements PaintCallback, GestureHandler.GestureListener, MagnifyingGlassView.ScaleValueListener {
    private static transient ISurgeon $surgeonFlag;
    private BackgroundView backgroundView;
    private float centerHeight = 0;
    private float centerWidth = 0;
    /**
     * Brush diameter in screen pixels; setStrokeWidth replaces it, and addPath and getScaleLimit
     * read it.
     */
    private int brushSize = DimenUtil.dpToPx(21.0f);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Executor executor;
    private GestureHandler gestureHandler;
    /**
     * Non-null only while the brush-size preview circle is shown; the delayed runnable from
     * setStrokeWidth sets it back to null.
     */
    private Integer tempStrokeWidth;
    private MatrixBean matrixBean;
    private Bitmap currentBitmap;
    /**
     * Whether the magnifier is anchored at the top-start corner or the top-end corner;
     * updateGlassLayout flips it as the finger moves.
     */
    private boolean glassOnLeft = true;
    private ForegroundPaintView foregroundPaintView;
    private GlassViewShadowLayout glassViewShadowLayout;
    private Disposable loadDisposable;
    private PaintViewModel viewModel;
    private OpenWindowParams paintSession;
    /**
     * Set to true on the first updateGlassLayout of a stroke and to false by
     * onPaintingStateChanged(false), so the start events are posted once per stroke.
     */
    private boolean painting;
    /**
     * Makes the layout-ready event fire only on the first successful fit, not on every resize or
     * reload.
     */
    private boolean centerInitialized = false;
    /**
     * Paths moved off the overlay by applyPathVisibility(false) or redo; undo pops from its end,
     * and getRedoPathSize counts it.
     */
    private final List<PaintPath> paintPaths = new ArrayList<>();
    /**
     * Main-looper handler used only for the delayed hide of the brush preview, which is why
     * clearing all its callbacks is harmless.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PaintingsGroupView(Context context) {
        super(context);
        executor = newLoadExecutor();
        initViews(context);
    }

    public PaintingsGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        executor = newLoadExecutor();
        initViews(context);
    }

    public PaintingsGroupView(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        executor = newLoadExecutor();
        initViews(context);
    }

    private static Executor newLoadExecutor() {
        // Single worker, ended when idle so a discarded view leaves no live thread.
        return ExecutorFactory.createSingle("PaintingsGroupView");
    }

    /**
     * Children are added background first, overlay second and magnifier last, so that is their
     * drawing order. The single MatrixBean instance is handed to both layers and to the gesture
     * handler, so a transform written by one is seen by all. The magnifier gets both layers as
     * draw listeners so it can redraw their content inside its lens. It stays GONE until
     * onPaintingStateChanged(true).
     */
    public void initViews(Context context) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, context});
            return;
        }
        setWillNotDraw(false);
        foregroundPaintView = new ForegroundPaintView(context);
        backgroundView = new BackgroundView(context);
        glassViewShadowLayout = new GlassViewShadowLayout(context);
        addView(backgroundView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(foregroundPaintView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(glassViewShadowLayout, DimenUtil.dpToPx(144.0f), DimenUtil.dpToPx(144.0f));
        glassViewShadowLayout.setVisibility(GONE);
        gestureHandler = new GestureHandler(getContext(), this);
        gestureHandler.setGestureListener(this);
        matrixBean = new MatrixBean();
        backgroundView.setMatrixBean(matrixBean);
        foregroundPaintView.setMatrixBean(matrixBean);
        gestureHandler.setMatrixBean(matrixBean);
        List<CropOverlayHost> list = new ArrayList<>();
        list.add(backgroundView);
        list.add(foregroundPaintView);
        glassViewShadowLayout.setViewDrawListenerList(list);
        glassViewShadowLayout.setGestureHandler(gestureHandler);
        glassViewShadowLayout.setOnMagnifyScaleValueListener(this);
        foregroundPaintView.setGestureHandler(gestureHandler);
    }

    /**
     * Must be called before any touch reaches the view, since nearly every callback posts to
     * viewModel, and updateCenterMatrix does too once a bitmap and a size exist.
     */
    public void bind(OpenWindowParams paintSession, PaintViewModel viewModel) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, paintSession, viewModel});
            return;
        }
        this.viewModel = viewModel;
        this.paintSession = paintSession;
    }

    @Override
    public float getViewWidth() {
        if (InstrumentAPI.support($surgeonFlag, "29")) {
            return (float) $surgeonFlag.surgeon$dispatch("29", new Object[]{this});
        }
        // Leaves 24 dp of horizontal margin for fitting, while the height uses the full view.
        return getWidth() - DimenUtil.dpToPx(24.0f);
    }

    @Override
    public float getViewHeight() {
        if (InstrumentAPI.support($surgeonFlag, "30")) {
            return ((Float) $surgeonFlag.surgeon$dispatch("30", new Object[]{this})).floatValue();
        }
        return getHeight();
    }

    /**
     * Runs only when both a bitmap and a laid-out width exist, so it is called from onSizeChanged
     * and again after each load, and whichever comes second does the fit. The width check also
     * keeps computeMatrixValues from returning null here.
     */
    private void updateCenterMatrix() {
        if (InstrumentAPI.support($surgeonFlag, "20")) {
            $surgeonFlag.surgeon$dispatch("20", new Object[]{this});
            return;
        }
        if (currentBitmap != null
                && getWidth() != 0) {
            float[] values = computeMatrixValues(currentBitmap.getWidth(), currentBitmap.getHeight());
            matrixBean.baseScale = values[0];
            matrixBean.baseX = values[1];
            matrixBean.baseY = values[2];
            centerWidth = values[3];
            centerHeight = values[4];
            if (!centerInitialized) {
                viewModel.getLayoutReadyEvent().post(null);
                centerInitialized = true;
            }
        }
    }

    /**
     * Fits the bitmap inside the getViewWidth by getViewHeight box, keeping its aspect ratio, and
     * centers it in the full view. Example at density 3 in a 1080x1920 view: the box is 1008x1920,
     * and a 2016x2000 bitmap gives width ratio 2 and height ratio about 1.04. The width ratio
     * wins, so the scale is 0.5, the fitted size is 1008x1000 and the offsets are 36 and 460. The
     * returned array holds scale, x, y, width and height; it is null when the view is not laid out
     * yet.
     */
    public float[] computeMatrixValues(int bitmapWidth, int bitmapHeight) {
        if (InstrumentAPI.support($surgeonFlag, "36")) {
            return (float[]) $surgeonFlag.surgeon$dispatch("36", new Object[]{this, Integer.valueOf(bitmapWidth), Integer.valueOf(bitmapHeight)});
        }
        if (getWidth() == 0) {
            return null;
        }
        float heightVerticalRatio = bitmapWidth * 1f / getViewWidth();
        float heightFullRatio = bitmapHeight * 1f / getViewHeight();
        float centerWidth;
        float centerHeight;
        float matrixScale;
        // The larger ratio is the tighter side, so that side fills the box and the other side is
        // scaled and truncated to whole pixels.
        if (heightVerticalRatio > heightFullRatio) {
            matrixScale = 1f / heightVerticalRatio;
            centerWidth = getViewWidth();
            centerHeight = (int) (bitmapHeight * matrixScale);
        } else {
            matrixScale = 1f / heightFullRatio;
            centerWidth = (int) (bitmapWidth * matrixScale);
            centerHeight = getViewHeight();
        }
        float matrixX = (getWidth() - centerWidth) / 2f;
        float matrixY = (getHeight() - centerHeight) / 2f;
        return new float[]{matrixScale, matrixX, matrixY, centerWidth, centerHeight};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCenterMatrix();
    }

    /**
     * The three map steps and the decode run on the single worker; the subscriber runs on the main
     * thread, so the view and field updates below need no locking. A failed load is swallowed, and
     * the callback is not invoked then.
     */
    public void loadOriginBitmap(String dataId, Function1<Bitmap, Unit> callback, boolean clearLastPaintLog) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, dataId, callback, Boolean.valueOf(clearLastPaintLog)});
            return;
        }
        loadDisposable = Observable.just(dataId)
                .map(new ImageProcessorA())
                .map(new WatermarkFilter())
                .map(new WatermarkTransform())
                .subscribeOn(new ExecutorScheduler(executor, false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    if (InstrumentAPI.support($surgeonFlag, "5")) {
                        $surgeonFlag.surgeon$dispatch("5", new Object[]{this, bitmap, Boolean.valueOf(clearLastPaintLog)});
                    } else {
                        // True when there is no usable bitmap yet or the new bitmap's dimensions
                        // differ; a same-size reload keeps the overlay's bitmaps and paths,
                        // because strokes recorded in bitmap coordinates still line up.
                        boolean isSizeChanged = !(currentBitmap != null && !currentBitmap.isRecycled()
                                && currentBitmap.getWidth() == bitmap.getWidth() && currentBitmap.getHeight() == bitmap.getHeight());
                        currentBitmap = bitmap;
                        if (isSizeChanged) {
                            foregroundPaintView.recycleBitmaps();
                            foregroundPaintView.setOriginBitmap(bitmap);
                            List<PaintPath> edgePathList = foregroundPaintView.getPathList();
                            // Old paths are cleared only when the caller asks for it and there is
                            // something to clear; otherwise they survive a size change.
                            if (!edgePathList.isEmpty() && clearLastPaintLog) {
                                clearPaths();
                            }
                        }
                        if (getWidth() != 0) {
                            updateCenterMatrix();
                        }
                        // The background is replaced on every load, even when the size matches,
                        // unlike the overlay.
                        backgroundView.recycleBitmap();
                        backgroundView.setBitmap(bitmap);
                        backgroundView.invalidate();
                    }
                    // Runs after the hand-off to $surgeonFlag as well, so callers get the bitmap
                    // either way.
                    if (callback != null) {
                        callback.invoke(bitmap);
                    }
                }, throwable -> {
                    // A failed load keeps the current bitmap in place.
                });
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture handler, which reports back through the callbacks below.
        return gestureHandler.onTouchEvent(event);
    }

    @Override
    public void onPaintingStateChanged(boolean painting) {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            $surgeonFlag.surgeon$dispatch("13", new Object[]{this, Boolean.valueOf(painting)});
            return;
        }
        // Only the false state is stored here; the true state is set by updateGlassLayout, where
        // the start events are posted.
        if (!painting) {
            this.painting = painting;
        }
        if (!painting) {
            viewModel.getPaintEndEvent().post(null);
        }
        foregroundPaintView.setIsPainting(painting);
        glassViewShadowLayout.setVisibility(painting ? VISIBLE : GONE);
    }

    @Override
    public void onPathChanged(Path path) {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            $surgeonFlag.surgeon$dispatch("11", new Object[]{this, path});
            return;
        }
        foregroundPaintView.updateDrawingPath(path);
        int pathSize = foregroundPaintView.getPathSize();
        viewModel.getHasPathState().setValue(pathSize > 0);
        viewModel.getPathSizeState().post(pathSize);
    }

    @Override
    public void addPath(Path path) {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this, path});
            return;
        }
        // The brush is divided by the shared matrix's total scale, so the stroke stored in the
        // overlay covers the same screen size at any zoom. For example, 63 px at total scale 0.5
        // gives 126. A zero scale falls back to the raw size instead of dividing by zero, and the
        // cast truncates the result.
        int strokeWidth = (int) (matrixBean.getTotalScale() == 0 ? brushSize : brushSize / matrixBean.getTotalScale());
        foregroundPaintView.addPath(new PaintPath(path, strokeWidth));
        viewModel.getPathAddedEvent().post(null);
        int pathSize = foregroundPaintView.getPathSize();
        viewModel.getHasPathState().setValue(pathSize > 0);
        viewModel.getPathSizeState().post(pathSize);
    }

    /**
     * Called on every move and also by resetScale with a null event. canLoadCurrentBitmap decides
     * whether the background must be redrawn too, while the overlay and magnifier are always
     * redrawn.
     */
    @Override
    public void updateGlassLayout(boolean canLoadCurrentBitmap, boolean resetPosition, @Nullable MotionEvent e) {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            $surgeonFlag.surgeon$dispatch("12", new Object[]{this, Boolean.valueOf(canLoadCurrentBitmap), Boolean.valueOf(resetPosition), e});
            return;
        }
        // 重绘
        if (InstrumentAPI.support($surgeonFlag, "32")) {
            $surgeonFlag.surgeon$dispatch("32", new Object[]{this, Boolean.valueOf(canLoadCurrentBitmap)});
        } else {
            super.invalidate();
            foregroundPaintView.invalidate();
            glassViewShadowLayout.invalidate();
            if (canLoadCurrentBitmap) {
                backgroundView.invalidate();
            }
        }
        // 放大镜位置变化
        if (e != null) {
            float x = e.getX();
            float y = e.getY();
            // On reset, the glass goes to the start corner unless the finger is inside the
            // top-start 144 dp square. For example, at density 3 that square is 432 px, so a touch
            // at (100, 200) puts the glass at the end corner.
            if (resetPosition) {
                glassOnLeft = x > DimenUtil.dpToPx(144.0f) || y > DimenUtil.dpToPx(144.0f);
            } else {
                // Moving into the square the glass occupies sends it to the other top corner; the
                // two checks form a hysteresis, so the glass stays put in the middle band.
                if (glassOnLeft && x <= DimenUtil.dpToPx(144.0f) && y <= DimenUtil.dpToPx(144.0f)) {
                    glassOnLeft = false;
                }
                if (!glassOnLeft && x >= getWidth() - DimenUtil.dpToPx(144.0f) && y <= DimenUtil.dpToPx(144.0f)) {
                    glassOnLeft = true;
                }
            }
        }
        // 调整放大镜布局位置
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) glassViewShadowLayout.getLayoutParams();
        if (glassOnLeft) {
            lp.gravity = Gravity.START;
        } else {
            lp.gravity = Gravity.END;
        }
        glassViewShadowLayout.setLayoutParams(lp);
        // 绘制开始
        if (!painting) {
            painting = true;
            viewModel.getUserTouchEvent().post(null);
            viewModel.getPaintStartEvent().post(null);
        }
    }

    @Override
    public int getRotate() {
        return 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (InstrumentAPI.support($surgeonFlag, "21")) {
            $surgeonFlag.surgeon$dispatch("21", new Object[]{this, canvas});
            return;
        }
        // Drawn after the children so the brush preview sits above all layers. It is centered
        // horizontally with its bottom edge 5 dp above the bottom of the fitted image, first
        // filled with a fixed color at 60% alpha and then outlined with a 1 dp ring at 80%.
        if (tempStrokeWidth != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ColorUtils2.applyAlpha(0.6f, Color.parseColor("#3B45EF")));
            float radius = tempStrokeWidth / 2f;
            float x = getWidth() / 2f;
            float y = matrixBean.baseY + getCenterHeight() - DimenUtil.dpToPx(5.0f) - radius;
            canvas.drawCircle(x, y, radius, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ResourceUtil.convertDpToPixel(1.0f));
            paint.setColor(ColorUtils2.applyAlpha(0.8f, Color.parseColor("#3B45EF")));
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    /**
     * Shows the preview circle for 2000 ms. Clearing all pending callbacks first means repeated
     * changes, such as slider drags, keep restarting that window instead of stacking hides.
     */
    public void setStrokeWidth(int strokeWidth) {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this, Integer.valueOf(strokeWidth)});
            return;
        }
        tempStrokeWidth = strokeWidth;
        brushSize = strokeWidth;
        invalidate();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            tempStrokeWidth = null;
            invalidate();
        }, 2000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending preview hide so the runnable does not outlive the window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public float getScaleLimit() {
        if (InstrumentAPI.support($surgeonFlag, "18")) {
            return ((Float) $surgeonFlag.surgeon$dispatch("18", new Object[]{this})).floatValue();
        }
        float limit = 1.3f;
        if (brushSize * 1.3f > DimenUtil.dpToPx(24.0f)) {
            limit = DimenUtil.dpToPx(24.0f) * 1f / brushSize;
        }
        return limit;
    }

    @Override
    public void onSingleTap(float x, float y) {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            $surgeonFlag.surgeon$dispatch("14", new Object[]{this, Float.valueOf(x), Float.valueOf(y)});
            return;
        }
        viewModel.getUserTouchEvent().post(null);
        // The returned flag drives both the select-all sync and the stat report below.
        boolean isRemove = foregroundPaintView.handleTap(x, y);
        if (isRemove) {
            Pair<Boolean, Boolean> value = viewModel.getSelectAllState().getValue();
            if (value != null) {
                boolean isAllChecked = foregroundPaintView.isAllChecked();
                // The select-all state only follows the overlay when the two disagree: it becomes
                // true once every shape is checked and false once one is not. Its second value is
                // always written as false here.
                if (value.first == Boolean.FALSE && isAllChecked) {
                    viewModel.getSelectAllState().setValue(new Pair<>(Boolean.TRUE, Boolean.FALSE));
                }
                if (value.first == Boolean.TRUE && !isAllChecked) {
                    viewModel.getSelectAllState().setValue(new Pair<>(Boolean.FALSE, Boolean.FALSE));
                }
            }
        }
        int pathSize = foregroundPaintView.getPathSize();
        viewModel.getHasPathState().setValue(pathSize > 0);
        viewModel.getPathSizeState().post(pathSize);
        if (isRemove) {
            // The stat report runs on a background thread so the tap handler does not block on it.
            ThreadManager.execute(() -> PaintStatHelper.statShapeTap(paintSession, viewModel.getStatParams()));
        }
    }

    public MatrixBean getMatrixBean() {
        if (InstrumentAPI.support($surgeonFlag, "35")) {
            return (MatrixBean) $surgeonFlag.surgeon$dispatch("35", new Object[]{this});
        }
        return matrixBean;
    }

    /****************************************************************
     ********************************* 消除操作 **********************
     ****************************************************************/

    /**
     * 只是控制是否可以编辑消除图形
     */
    public void setPaintEnable(boolean enableManual) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this, Boolean.valueOf(enableManual)});
            return;
        }
        // The two flags are set as opposites, so the gesture handler's manual mode and the
        // overlay's automatic mode are never on together.
        gestureHandler.setPaintEnable(enableManual);
        foregroundPaintView.setEnableAutomaticMode(!enableManual);
    }

    public static CacheEntry2 loadCacheEntry(String dataId) {
        return CacheManager.getInstance().getCache().get(dataId);
    }

    /**
     * Returns an empty string for any entry that is neither a path nor a file entry, including
     * null, since instanceof is false for null.
     */
    public static String getEntryPath(CacheEntry2 entry) {
        if (InstrumentAPI.support($surgeonFlag, "34")) {
            return (String) $surgeonFlag.surgeon$dispatch("34", new Object[]{entry});
        }
        if (entry instanceof CacheEntry2.PathEntry) {
            return ((CacheEntry2.PathEntry) entry).getPath();
        }
        if (entry instanceof CacheEntry2.FileEntry) {
            return ((CacheEntry2.FileEntry) entry).getPath();
        }
        return "";
    }

    public static String getEntryPathById(String dataId) {
        if (InstrumentAPI.support($surgeonFlag, "33")) {
            return (String) $surgeonFlag.surgeon$dispatch("33", new Object[]{dataId});
        }
        return getEntryPath(CacheManager.getInstance().getCache().get(dataId));
    }

    public void loadShapes(@Nullable PageConfig pageConfig, Set<String> paintObjectIdSet, boolean depth) {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this, pageConfig, paintObjectIdSet, Boolean.valueOf(depth)});
            return;
        }
        // Shapes are converted against the current bitmap's size, so nothing happens until a
        // bitmap has loaded. A missing or empty config clears the shapes instead.
        if (currentBitmap == null) {
            return;
        }
        if (pageConfig == null || pageConfig.getShapes() == null || pageConfig.getShapes().isEmpty()) {
            foregroundPaintView.setShapePaths(new ArrayList<>());
            return;
        }
        // Like the brush, the 3 dp outline and the 1 dp sampling step are divided by the total
        // scale. For example, at density 3 and scale 0.5 they become 18 and 6 px, and at zero
        // scale the raw dp values are used.
        int strokeWidth = matrixBean.getTotalScale() == 0 ? DimenUtil.dpToPx(3.0f) : (int) (DimenUtil.dpToPx(3.0f) / matrixBean.getTotalScale());
        foregroundPaintView.setShapeStrokeWidth(strokeWidth);
        int step = matrixBean.getTotalScale() == 0 ? DimenUtil.dpToPx(1.0f) : (int) (DimenUtil.dpToPx(1.0f) / matrixBean.getTotalScale());
        List<PaintPath> pathList = pageConfig.toPaintPaths(currentBitmap.getWidth(), currentBitmap.getHeight(), paintObjectIdSet, step);
        foregroundPaintView.setShapePaths(pathList);
    }

    public void undo() {
        if (InstrumentAPI.support($surgeonFlag, "17")) {
            $surgeonFlag.surgeon$dispatch("17", new Object[]{this});
            return;
        }
        // Pops the newest entry. A freehand path is undone alone, while a shape path takes its
        // whole group with it: every select-all entry when it is select-all, otherwise every entry
        // with the same object id. A null object id groups nothing.
        if (!paintPaths.isEmpty()) {
            List<PaintPath> lastPathList = new ArrayList<>();
            PaintPath lastPath = paintPaths.remove(paintPaths.size() - 1);
            lastPathList.add(lastPath);
            if (lastPath.isShapePath()) {
                Iterator<PaintPath> iterator = paintPaths.iterator();
                while (iterator.hasNext()) {
                    PaintPath path = iterator.next();
                    if (lastPath.isSelectAll()) {
                        if (path.isSelectAll()) {
                            iterator.remove();
                            lastPathList.add(path);
                        }
                    } else {
                        if (lastPath.getObjectId() != null && lastPath.getObjectId().equals(path.getObjectId())) {
                            iterator.remove();
                            lastPathList.add(path);
                        }
                    }
                }
                if (lastPath.isSelectAll()) {
                    // Undoing a select-all group restores the select-all state as set.
                    viewModel.getSelectAllState().setValue(new Pair<>(true, false));
                }
            }
            foregroundPaintView.removePaths(lastPathList);
            foregroundPaintView.invalidate();
            int pathSize = foregroundPaintView.getPathSize();
            viewModel.getHasPathState().setValue(pathSize > 0);
            viewModel.getPathSizeState().post(pathSize);
            // The redo count is read after the removal, so it reflects the shorter list.
            viewModel.getRedoSizeState().post(getRedoPathSize());
        }
    }

    public void redo() {
        if (InstrumentAPI.support($surgeonFlag, "16")) {
            $surgeonFlag.surgeon$dispatch("16", new Object[]{this});
            return;
        }
        // The overlay supplies the group to redo; if the group starts with a select-all path, the
        // select-all state is cleared. The counts are posted even when there was nothing to redo.
        List<PaintPath> list = foregroundPaintView.redo();
        if (!list.isEmpty()) {
            if (list.get(0).isSelectAll()) {
                viewModel.getSelectAllState().setValue(new Pair<>(false, false));
            }
            paintPaths.addAll(list);
            foregroundPaintView.invalidate();
        }
        int pathSize = foregroundPaintView.getPathSize();
        viewModel.getHasPathState().setValue(pathSize > 0);
        viewModel.getPathSizeState().post(pathSize);
        viewModel.getRedoSizeState().post(getRedoPathSize());
    }

    public void clearPaths() {
        if (InstrumentAPI.support($surgeonFlag, "19")) {
            $surgeonFlag.surgeon$dispatch("19", new Object[]{this});
            return;
        }
        foregroundPaintView.clearPaths();
        if (!paintPaths.isEmpty()) {
            paintPaths.clear();
        }
        viewModel.getHasPathState().setValue(false);
        viewModel.getPathSizeState().post(0);
        viewModel.getRedoSizeState().post(0);
    }

    /**
     * Counts each freehand path once and each shape group once per distinct object id. For
     * example, 2 freehand paths plus shapes with ids a, a and b give 2 + 2 = 4.
     */
    private int getRedoPathSize() {
        if (InstrumentAPI.support($surgeonFlag, "22")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("22", new Object[]{this})).intValue();
        }
        int count = 0;
        Set<String> set = new HashSet<>();
        for (PaintPath path : paintPaths) {
            if (path.isShapePath()) {
                set.add(path.getObjectId());
            } else {
                count++;
            }
        }
        return count + set.size();
    }

    /**
     * Hiding copies the overlay's current path list into paintPaths, and showing removes that same
     * list again. The list is read after applyPaths, so it reflects the overlay's updated state.
     */
    public void applyPathVisibility(boolean showPaths) {
        if (InstrumentAPI.support($surgeonFlag, "15")) {
            $surgeonFlag.surgeon$dispatch("15", new Object[]{this, Boolean.valueOf(showPaths)});
            return;
        }
        foregroundPaintView.applyPaths(showPaths);
        if (!showPaths) {
            List<PaintPath> paintPathList = foregroundPaintView.getPathList();
            paintPaths.addAll(paintPathList);
        } else {
            List<PaintPath> paintPathList = foregroundPaintView.getPathList();
            paintPaths.removeAll(paintPathList);
        }
        int pathSize = foregroundPaintView.getPathSize();
        viewModel.getHasPathState().setValue(pathSize > 0);
        viewModel.getPathSizeState().post(pathSize);
        viewModel.getRedoSizeState().post(getRedoPathSize());
    }

    public void setIsShowOriginBitmap(boolean isShowOriginBitmap) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(isShowOriginBitmap)});
        } else {
            foregroundPaintView.setIsShowOriginBitmap(isShowOriginBitmap);
        }
    }

    /**
     * Disposing the pending load stops its subscriber from later installing a bitmap on the
     * recycled views.
     */
    public void release() {
        if (InstrumentAPI.support($surgeonFlag, "31")) {
            $surgeonFlag.surgeon$dispatch("31", new Object[]{this});
            return;
        }
        foregroundPaintView.recycleBitmaps();
        backgroundView.recycleBitmap();
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    public void resetScale(boolean needAnimation, int duration, AnimationCallback animationCallback) {
        if (InstrumentAPI.support($surgeonFlag,"37")) {
            $surgeonFlag.surgeon$dispatch("37", new Object[]{this, needAnimation, duration, animationCallback});
            return;
        }
        // Without animation, the matrix is reset and every layer, the background included, is
        // redrawn at once.
        if (!needAnimation) {
            matrixBean.reset();
            updateGlassLayout(true, false, null);
        } else {
            // The value runs from 1 to 0. Each frame pulls the zoom toward 1 by that fraction and
            // scales the offsets by it, so most of the zoom change lands on the first frames. For
            // example, zoom 2 with value 0.98 becomes 1.02. The final frame, with value 0, sets
            // the offsets to zero.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                matrixBean.scale += (1 - matrixBean.scale) * value;
                matrixBean.offsetX *= value;
                matrixBean.offsetY *= value;
                updateGlassLayout(true, false, null);
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (InstrumentAPI.support($surgeonFlag, "1")) {
                        $surgeonFlag.surgeon$dispatch("1", new Object[]{this, animation});
                        return;
                    }
                    if (animationCallback != null) {
                        animationCallback.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (InstrumentAPI.support($surgeonFlag, "2")) {
                        $surgeonFlag.surgeon$dispatch("2", new Object[]{this, animation});
                        return;
                    }
                    if (animationCallback != null) {
                        animationCallback.onAnimationStart(animation);
                    }
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public float getCenterWidth() {
        if (InstrumentAPI.support($surgeonFlag, "27")) {
            return ((Float) $surgeonFlag.surgeon$dispatch("27", new Object[]{this})).floatValue();
        }
        return centerWidth;
    }

    @Override
    public float getCenterHeight() {
        if (InstrumentAPI.support($surgeonFlag, "28")) {
            return ((Float) $surgeonFlag.surgeon$dispatch("28", new Object[]{this})).floatValue();
        }
        return centerHeight;
    }

    public Bitmap getPaintMaskBitmap() {
        if (InstrumentAPI.support($surgeonFlag, "24")) {
            return (Bitmap) $surgeonFlag.surgeon$dispatch("24", new Object[]{this});
        }
        return foregroundPaintView.getPaintMaskBitmap();
    }

    public Bitmap getStubMaskBitmap() {
        if (InstrumentAPI.support($surgeonFlag, "25")) {
            return (Bitmap) $surgeonFlag.surgeon$dispatch("25", new Object[]{this});
        }
        return foregroundPaintView.getStubMaskBitmap();
    }

    public Bitmap getOriginBitmap() {
        if (InstrumentAPI.support($surgeonFlag, "26")) {
            return (Bitmap) $surgeonFlag.surgeon$dispatch("26", new Object[]{this});
        }
        return backgroundView.getOriginBitmap();
    }

    public Set<String> getPaintObjectIdSet() {
        if (InstrumentAPI.support($surgeonFlag, "23")) {
            return (Set<String>) $surgeonFlag.surgeon$dispatch("23", new Object[]{this});
        }
        return foregroundPaintView.getRemoveObjectIdSet();
    }

    public PointF getFirstShapeCenterPointF() {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            return (PointF) $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
        }
        // The first shape's region is in bitmap coordinates; its center is mapped through the
        // shared matrix to view coordinates, and null is returned when there is no region.
        RectF rectF = foregroundPaintView.getFirstShapeRegionRectF();
        if (rectF != null) {
            return new PointF(matrixBean.mapX(rectF.centerX()), matrixBean.mapY(rectF.centerY()));
        }
        return null;
    }

}
