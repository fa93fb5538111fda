/*
 * Draws a background bitmap fitted into the view with a stack of sign bitmaps over it, and lets
 * the user pick, drag, scale, rotate, delete or copy a sign and pinch or pan the background. Two
 * matrices shape everything: updateBitmapLayout sets bgMatrix to fit the bitmap centered in the
 * view, and userMatrix holds the pinch and pan applied on top of it. composeMatrix joins the two,
 * and onTouchEvent inverts that product to map each touch before hit testing. A press goes through
 * handleActionDown, which chooses between a handle, a sign body or background panning; moves go
 * through handleActionMove, and up or cancel clears the gesture flags. The selected sign is the
 * first one whose isEnabled is set, and results leave through SignListener, DragListener and the
 * bitmapLayoutFinish future.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.alrivik.feature.study.result.imagebg.PinchImageView;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;
import app.signedit.handlers.CropRect;
import app.edit.config.SignStroke;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SignEditOperateView extends View {
    /**
     * Each method first asks InstrumentAPI.support whether its key is supported. If it is, the
     * call is passed to this field's surgeon$dispatch and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Stored by reference in setSignObjects, so clearSignObjects and delete presses change the
     * caller's list. A null list disables drawing and single-touch handling.
     */
    private List<CropRect> signObjects;
    /**
     * Filled by snapshotSignObjects and read by rebuildSignObjects. It lets the signs be rebuilt
     * against the current display size.
     */
    private List<SignStroke> signSnapshots = new ArrayList<>();
    private Bitmap backgroundBitmap;
    private final Paint bitmapPaint;

    private final Path plusPath = new Path();
    private final Paint plusPaint; // 中心加号画笔

    // 图标
    private final Bitmap deleteIcon, scaleIcon, copyIcon;
    /**
     * Gates both drawing the copy icon at the top-right corner and hit testing of handle 2 in
     * handleActionDown.
     */
    private boolean copyEnabled = false;

    // 用户添加的Matrix
    private final Matrix userMatrix = new Matrix();
    // 背景图片的实际Matrix
    private final Matrix bgMatrix = new Matrix();
    /**
     * matrixValues is a shared scratch buffer used by onScale, onDraw, onTouchEvent and
     * handleActionDown, and each of them refills it right before reading. touchPoint holds the
     * single point that onTouchEvent maps through the inverse matrix.
     */
    private final float[] matrixValues = new float[16], touchPoint;
    /**
     * Rebuilt on every touch as the inverse of userMatrix composed with bgMatrix.
     */
    private final Matrix inverseMatrix = new Matrix();

    private final Paint borderPaint; // 边框画笔
    private final Path borderPath; // 边框路径

    private final ScaleGestureDetector scaleDetector;

    private boolean rotating = false; // 缩放旋转中
    private boolean dragging = false; // 拖拽中

    /**
     * The next four values are captured on the press that hits the scale handle. handleActionMove
     * measures every later finger position against them, not against the previous move event.
     */
    private float rotateBaseDistance = 0; // 缩放基准距离
    private float rotateBaseScale = 0; // 基准缩放比例
    private float rotateBaseAngle = 0; // 基准旋转角度
    private float rotateStartAngle = 0; // 按下时触点相对中心的角度
    /**
     * Set in handleActionDown only when the press hit no handle and no sign. It is cleared on up
     * or cancel.
     */
    private boolean panning = false; // 标记当前是否处于平移模式（在空白区域按住）
    /**
     * Holds raw screen coordinates from the previous event. The value -1 means no valid previous
     * point, so the first move after a multi-touch gesture does not pan.
     */
    private int[] lastTouch = new int[2]; // 上次触摸点坐标
    private boolean bgScaleEnabled = true;

    private SignListener signListener;

    /**
     * Set by requestBitmapLayout. updateBitmapLayout recomputes bgMatrix only while this flag is
     * true, so an update with no new request does nothing.
     */
    private boolean layoutDirty = false;

    /**
     * These hold the on-screen size of the fitted background from the last layout. While they are
     * zero, getSourceInitDisplayWith and getSourceInitDisplayHeight fall back to the view size.
     */
    private int sourceDisplayWidth;
    private int sourceDisplayHeight;
    /**
     * 布局计算完成会返回目前显示的Bitmap的宽高
     */
    public ListenableFuture<int[]> bitmapLayoutFinish;
    /**
     * Held only until the current bitmapLayoutFinish future is completed. A null value means that
     * future has already been completed.
     */
    private CallbackToFutureAdapter.Completer<int[]> layoutCompleter;
    private DragListener dragListener;
    private float dragOffsetX;
    private float dragOffsetY;

    /**
     * Finger y at the press on a sign body. handleActionMove uses it to decide whether the finger
     * has travelled toward the edge it is near.
     */
    private float dragStartY;

    /**
     * Callbacks for gesture results. onSignDeleted fires after the sign has already been removed
     * from the list, and onSignChanged fires at most once between two presses.
     */
    public interface SignListener {
        void onTouchFinished();

        void onSignDeleted(CropRect obj);
        void onSignCopied(@NonNull CropRect obj);
        void onSignChanged();
    }

    public SignEditOperateView(Context context) {
        super(context);

        // Icons are decoded once per view. Their pixel sizes, scaled by the inverse zoom, set both
        // the drawn handle size in onDraw.
        deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sign_delete);
        scaleIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sign_scale);
        copyIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sign_copy);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);  // 设置为画线模式
        borderPaint.setStrokeWidth(ResourceUtil.convertDipToPixels(1));  // 设置宽度
        borderPaint.setColor(Color.parseColor("#535EFF"));  // 设置颜色
        borderPath = new Path();

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);

        plusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        plusPaint.setStyle(Paint.Style.STROKE);  // 设置为画线模式
        plusPaint.setStrokeWidth(ResourceUtil.convertDipToPixels(1));  // 设置宽度
        plusPaint.setColor(Color.parseColor("#535EFF"));  // 设置颜色
        plusPaint.setPathEffect(new DashPathEffect(new float[]{DimenUtil.dpToPx(3), DimenUtil.dpToPx(3)}, 0));
        touchPoint = new float[2];

        // The first layout future is created up front so callers can wait on it before any size or
        // bitmap is known. The resolver stores the completer for updateBitmapLayout to fulfil.
        bitmapLayoutFinish = CallbackToFutureAdapter.getFuture((CallbackToFutureAdapter.Resolver<int[]>) completer -> {
            layoutCompleter = completer;
            return null;
        });
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            private static transient ISurgeon $surgeonFlag;

            // Builds a candidate matrix by scaling userMatrix around the pinch focus, and commits
            // it only when its x scale stays strictly between 0.5 and 5. For example, at a scale
            // of 4.8 a factor of 1.1 gives 5.28, which is dropped, so the zoom stays at 4.8. It
            // returns true even when the step was rejected, so the detector keeps measuring from
            // the current span.
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    return (boolean) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, detector});
                }
                if (!bgScaleEnabled) return false;
                float scaleFactor = detector.getScaleFactor();

                Matrix m = drawMatrix;
                m.set(userMatrix);
                m.postScale(
                        scaleFactor,
                        scaleFactor,
                        detector.getFocusX(),
                        detector.getFocusY());
                m.getValues(matrixValues);

                if (5.0F > matrixValues[Matrix.MSCALE_X] && 0.5F < matrixValues[Matrix.MSCALE_X]) {
                    userMatrix.set(m);
                }
                invalidate();
                return true;
            }

            // Returning bgScaleEnabled keeps a pinch from starting at all while background scaling
            // is off.
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (InstrumentAPI.support($surgeonFlag, "2")) {
                    return (boolean) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, detector});
                }
                return bgScaleEnabled;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (InstrumentAPI.support($surgeonFlag, "3")) {
                    $surgeonFlag.surgeon$dispatch("3", new Object[]{this, detector});
                    return;
                }
                super.onScaleEnd(detector);
            }
        });
    }

    private Matrix drawMatrix = new Matrix();
    private Rect srcRect = new Rect();
    private RectF dstRect = new RectF();
    /**
     * Signs with a zero base x get a default base position before drawing: left is min(2/3 of
     * width, width minus sign width) and top is min(3/4 of height, height minus sign height). For
     * example, with a 900 by 1200 display and a 200 by 300 sign, left is min(600, 700) = 600 and
     * top is min(900, 900) = 900. Signs are then drawn in a frame that takes only the translation
     * of bgMatrix, not its scale.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.signObjects == null) return;
        if (InstrumentAPI.support($surgeonFlag, "29")) {
            $surgeonFlag.surgeon$dispatch("29", new Object[]{this});
        } else {
            if (getSourceInitDisplayWith() != 0 && getSourceInitDisplayHeight() != 0) {
                if (this.signObjects != null) {
                    for (int i = signObjects.size() - 1; i >= 0; i--) {
                        CropRect signObject = signObjects.get(i);
                        if (signObject.getBaseX() == 0) {
                            int left = Math.min(getSourceInitDisplayWith() * 2 / 3, getSourceInitDisplayWith() - signObject.getWidth());
                            int top = Math.min(getSourceInitDisplayHeight() * 3 / 4, getSourceInitDisplayHeight() - signObject.getHeight());
                            signObject.setBaseX(left);
                            signObject.setBaseY(top);
                        }
                    }
                }
            }
        }
        // userMatrix is concatenated before any save, so both the background and the signs move
        // with the user's pinch and pan. The matching restore at the end pairs with the save taken
        // before the sign loop.
        canvas.concat(userMatrix);
        Bitmap bitmap = this.backgroundBitmap;
        Matrix bgMatrix = this.bgMatrix;
        if (bitmap != null) {
            canvas.save();
            canvas.concat(bgMatrix);
            canvas.drawBitmap(this.backgroundBitmap, 0, 0, null);
            canvas.restore();
        }
        Matrix m = this.drawMatrix;
        canvas.save();
        m.reset();
        float[] values = matrixValues;
        bgMatrix.getValues(matrixValues);
        // drawMatrix is reused here as a pure translation to the fitted bitmap's top-left corner.
        // The sign loop then reuses it for each bitmap.
        m.postTranslate(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
        canvas.concat(m);
        // Each sign is drawn in list order, so later entries paint over earlier ones. The canvas
        // is moved to the sign center, scaled and rotated. The bitmap is then centered on that
        // origin and stretched to getWidth by getHeight.
        for (CropRect signObject : signObjects) {
            int checkPoint = canvas.save();
            Bitmap signBitmap = signObject.getBitmap();

            canvas.translate(signObject.getCenterX(), signObject.getCenterY());
            canvas.scale(signObject.getScale(), signObject.getScale());
            canvas.rotate(signObject.getRotation());
            m.reset();
            m.postTranslate(-signBitmap.getWidth() / 2f, -signBitmap.getHeight() / 2f);
            m.postScale(signObject.getWidth() / (float) signBitmap.getWidth(), signObject.getHeight() / (float) signBitmap.getHeight());
            canvas.drawBitmap(signBitmap, m, bitmapPaint);

            canvas.restoreToCount(checkPoint);
        }

        // 只为第一个选中的贴图绘制边框、图标和中心加号
        for (CropRect signObject : signObjects) {
            // Only the first enabled sign gets decorations, because the break at the end of the
            // loop body stops after it. Disabled signs are skipped before reaching that break.
            if (!signObject.isEnabled()) continue;
            if (InstrumentAPI.support($surgeonFlag, "27")) {
                $surgeonFlag.surgeon$dispatch("27", new Object[]{this, canvas, signObject});
            } else {
                PointF corner1 = signObject.getCornerTopLeft();
                PointF corner2 = signObject.getCornerBottomRight();
                PointF corner3 = signObject.getCornerTopRight();
                PointF corner4 = signObject.getCornerBottomLeft();


                float invertScaleFactor;
                composeMatrix(m);
                m.getValues(values);
                // The stroke width and icon sizes are multiplied by the inverse of the composed x
                // scale. For example, at a composed scale of 2 a 48-pixel icon is drawn 24 units
                // wide.
                invertScaleFactor = 1f / values[Matrix.MSCALE_X];

                Path path = borderPath;
                path.reset();
                // The border goes around the four possibly rotated corners in order top-left,
                // bottom-left, bottom-right, top-right, so it follows the sign's rotation.
                path.moveTo(corner1.x, corner1.y);
                path.lineTo(corner4.x, corner4.y);
                path.lineTo(corner2.x, corner2.y);
                path.lineTo(corner3.x, corner3.y);
                path.close();

                borderPaint.setStrokeWidth(ResourceUtil.convertDipToPixels(1) * invertScaleFactor);
                canvas.drawPath(path, borderPaint);
                // The delete icon sits centered on the top-left corner, the copy icon on the
                // top-right corner, and the scale icon on the bottom-right corner. These positions
                // match handle ids 1, 2 and 3 in handleActionDown.
                Bitmap bitmap1 = this.deleteIcon;
                srcRect.set(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                dstRect.set(
                        corner1.x - bitmap1.getWidth() * invertScaleFactor / 2f,
                        corner1.y - bitmap1.getHeight() * invertScaleFactor / 2f,
                        corner1.x + bitmap1.getWidth() * invertScaleFactor / 2f,
                        corner1.y + bitmap1.getHeight() * invertScaleFactor / 2f);
                canvas.drawBitmap(bitmap1, srcRect, dstRect, null);

                if (this.copyEnabled) {
                    Bitmap bitmap2 = this.copyIcon;
                    srcRect.set(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
                    dstRect.set(
                            corner3.x - bitmap2.getWidth() * invertScaleFactor / 2f,
                            corner3.y - bitmap2.getHeight() * invertScaleFactor / 2f,
                            corner3.x + bitmap2.getWidth() * invertScaleFactor / 2f,
                            corner3.y + bitmap2.getHeight() * invertScaleFactor / 2f);
                    canvas.drawBitmap(bitmap2, srcRect, dstRect, null);
                }
                Bitmap bitmap3 = this.scaleIcon;
                srcRect.set(0, 0, bitmap3.getWidth(), bitmap3.getHeight());
                dstRect.set(
                        corner2.x - bitmap3.getWidth() * invertScaleFactor / 2f,
                        corner2.y - bitmap3.getHeight() * invertScaleFactor / 2f,
                        corner2.x + bitmap3.getWidth() * invertScaleFactor / 2f,
                        corner2.y + bitmap3.getHeight() * invertScaleFactor / 2f);
                canvas.drawBitmap(bitmap3, srcRect, dstRect, null);
            }

            // The dashed plus is drawn only at exactly 0 degrees. Its corner values are read as if
            // the sign were axis-aligned.
            if (signObject.getRotation() == 0) {
                if (InstrumentAPI.support($surgeonFlag, "28")) {
                    $surgeonFlag.surgeon$dispatch("28", new Object[]{this, canvas, signObject});
                } else {
                    PointF corner1 = signObject.getCornerTopLeft();
                    PointF corner2 = signObject.getCornerBottomRight();
                    float middleX = (corner1.x + corner2.x) / 2f;
                    float middleY = (corner1.y + corner2.y) / 2f;
                    int length = ResourceUtil.sDensityDpi;
                    float distance = DimenUtil.dpToPx(14);
                    float topY = corner1.y + distance;
                    float bottomY = corner2.y - distance;
                    // Both arms are inset 14dp from the top and bottom edges, and the horizontal
                    // arm has the same length as the vertical one. For example, with corner y
                    // values of 100 and 300 and a 14dp inset of 42px, the arms run from 142 to
                    // 258, so halfLength is 58.
                    float halfLength = (bottomY - topY) / 2f;

                    Path path = plusPath;
                    path.reset();

                    // 垂直线
                    path.moveTo(middleX, topY);
                    path.lineTo(middleX, bottomY);

                    // 水平线
                    path.moveTo(middleX - halfLength, middleY);
                    path.lineTo(middleX + halfLength, middleY);

                    canvas.drawPath(path, plusPaint);
                }
            }
            break;
        }
        canvas.restore();
    }

    /**
     * requestBitmapLayout must run first, because updateBitmapLayout does nothing unless
     * layoutDirty is set.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw != w || oldh != h) {
            this.requestBitmapLayout();
            this.updateBitmapLayout();
        }
    }

    private boolean signChanged;
    /**
     * A touch with more than one pointer, or with no sign list, goes only to the pinch detector
     * and invalidates lastTouch. Otherwise the point is mapped through the inverse of userMatrix
     * times bgMatrix before hit testing, while panning deltas use raw screen coordinates.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        List<CropRect> signObjects = this.signObjects;
        ScaleGestureDetector scaleDetector = this.scaleDetector;
        int[] lastTouch = this.lastTouch;
        if (signObjects == null || ev.getPointerCount() > 1) {
            lastTouch[0] = -1;
            lastTouch[1] = -1;
            return scaleDetector.onTouchEvent(ev);
        }

        boolean handled = false;

        int x = (int) ev.getX(); // 获取触摸点坐标
        int y = (int) ev.getY();

        // 相对于userMatrix和bgMatrix的坐标
        Matrix inverseMatrix = this.inverseMatrix;
        inverseMatrix.set(userMatrix);
        inverseMatrix.preConcat(bgMatrix);
        // invert writes into the same matrix it reads from. If the product is not invertible, the
        // matrix is left as it was.
        inverseMatrix.invert(inverseMatrix); // 逆变换

        float[] touchPoint = this.touchPoint;
        touchPoint[0] = x;
        touchPoint[1] = y;
        inverseMatrix.mapPoints(touchPoint);
        x = (int) touchPoint[0];
        y = (int) touchPoint[1];

        Matrix drawMatrix = this.drawMatrix;
        float[] matrixValues = this.matrixValues;
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A sign drag or rotation is applied first, and background panning is layered on
                // top only when the press landed on empty space.
                handled = handleActionMove(x, y);
                if (panning && lastTouch[0] >= 0) {
                    float dx = ev.getX() - lastTouch[0];
                    float dy = ev.getY() - lastTouch[1];
                    if (InstrumentAPI.support($surgeonFlag, "12")) {
                        handled |= (boolean) $surgeonFlag.surgeon$dispatch("12", new Object[]{this, dx, dy});
                    } else if (bgScaleEnabled) {
                        handled = true;
                        // 1. 计算拖拽边界
                        composeMatrix(drawMatrix);
                        drawMatrix.getValues(matrixValues);
                        // These two values are the screen position of the fitted bitmap's top-left
                        // corner under the composed matrix, and bw and bh are its scaled size.
                        float bgScaleX = matrixValues[Matrix.MTRANS_X], bgScaleY = matrixValues[Matrix.MTRANS_Y];

                        float scale = matrixValues[Matrix.MSCALE_X];
                        int bw = (int) (backgroundBitmap.getWidth() * scale), bh = (int) (backgroundBitmap.getHeight() * scale);

                        // 2. 边界检查
                        if (bgScaleX + dx > getMeasuredWidth()) {
                            // Each axis is clamped so the bitmap's left or top edge stays between
                            // minus its scaled size and the view size. For example, with a view
                            // 1000 wide, a left edge at 950 and dx of 100, the total would be
                            // 1050, so dx becomes max(0, 50) = 50.
                            dx = Math.max(0, (getMeasuredWidth() - bgScaleX));
                        } else if (bgScaleX + dx < -bw) {
                            dx = -bw - bgScaleX;
                        }

                        if (bgScaleY + dy > getMeasuredHeight()) {
                            dy = Math.max(0, (getMeasuredHeight() - bgScaleY));
                        } else if (bgScaleY + dy < -bh) {
                            dy = -bh - bgScaleY;
                        }

                        if (dx != 0 || dy != 0) {
                            userMatrix.postTranslate(dx, dy);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (InstrumentAPI.support($surgeonFlag, "23")) {
                    $surgeonFlag.surgeon$dispatch("23", new Object[]{this});
                } else {
                    // Up and cancel always end the gesture. Every sign loses its highlight,
                    // onTouchFinished is reported only for a background pan, and any edge-scroll
                    // drag is ended.
                    rotating = false;
                    dragging = false;
                    for (CropRect view : signObjects) {
                        view.setHighlighted(false);
                    }
                    if (panning && signListener != null) {
                        signListener.onTouchFinished();
                    }
                    panning = false;
                    notifyDragEnd();
                }
                handled = true;
                break;
            case MotionEvent.ACTION_DOWN:
                // Resetting signChanged here lets handleActionMove report onSignChanged once per
                // new gesture.
                signChanged = false;
                handled = handleActionDown(x, y);
                // 在空白区域按下标记为平移（不处理平移移动，仅标记）
                break;
            // 其他触摸事件处理
            default:
                break;
        }
        // lastTouch is stored after the switch, so the next move's pan delta is measured from this
        // event in screen pixels.
        lastTouch[0] = (int) ev.getX();
        lastTouch[1] = (int) ev.getY();
        if (handled) {
            invalidate();
            return true;
        }
        // Events that no sign handled still reach the pinch detector, which keeps its state across
        // a gesture that later gains a second finger.
        super.onTouchEvent(ev);
        return scaleDetector.onTouchEvent(ev);
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, bitmap});
            return;
        }
        backgroundBitmap = bitmap;
        // A new bitmap marks the layout dirty and refits at once if the view is already measured.
        // Otherwise onSizeChanged performs the fit later.
        requestBitmapLayout();
        updateBitmapLayout();
    }

    /**
     * The returned future can be replaced by requestBitmapLayout after the previous one completes,
     * so callers should fetch it again after each new bitmap.
     */
    public ListenableFuture<int[]> getBitmapLayoutFinish() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return (ListenableFuture<int[]>) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        }
        return bitmapLayoutFinish;
    }

    public List<CropRect> getSignObjects() {
        if (InstrumentAPI.support($surgeonFlag, "24")) {
            return (List<CropRect>) $surgeonFlag.surgeon$dispatch("24", new Object[]{this});
        }
        return signObjects;
    }

    public void setSignObjects(List<CropRect> signObjects) {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this, signObjects});
            return;
        }
        // The list is kept by reference and not copied. Later changes by the caller show up on the
        // next draw.
        this.signObjects = signObjects;
        invalidate();
    }

    public void clearSignObjects() {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        if (signObjects != null) signObjects.clear();
        invalidate();
    }

    public int getSourceInitDisplayWith() {
        if (InstrumentAPI.support($surgeonFlag, "18")) {
            return (int) $surgeonFlag.surgeon$dispatch("18", new Object[]{this});
        }
        // Falls back to the view width until updateBitmapLayout has recorded a fitted width.
        return sourceDisplayWidth == 0 ? getWidth() : sourceDisplayWidth;
    }

    public int getSourceInitDisplayHeight() {
        if (InstrumentAPI.support($surgeonFlag, "19")) {
            return (int) $surgeonFlag.surgeon$dispatch("19", new Object[]{this});
        }
        return sourceDisplayHeight == 0 ? getHeight() : sourceDisplayHeight;
    }

    /**
     * 将背景图居中适配到View内，记录显示尺寸并通知布局完成
     */
    private void updateBitmapLayout() {
        // Runs only when the view has a measured size, a bitmap is present and a layout was
        // requested. For example, a 2000 by 1000 bitmap in a 1000 by 1000 view is scaled by 0.5
        // and offset 250 down, which records a display size of 1000 by 500 and completes the
        // pending future with that pair.
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) return;
        if (backgroundBitmap != null && layoutDirty) {
            layoutDirty = false;
            RectF src = PinchImageView.RectHelper.obtainRectF(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            RectF dst = PinchImageView.RectHelper.obtainRectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
            Matrix bgMatrix = this.bgMatrix;
            bgMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            bgMatrix.mapRect(src);
            sourceDisplayWidth = (int) src.width();
            sourceDisplayHeight = (int) src.height();
            CallbackToFutureAdapter.Completer<int[]> layoutCompleter = this.layoutCompleter;
            if (layoutCompleter != null) {
                layoutCompleter.set(new int[]{sourceDisplayWidth, sourceDisplayHeight});
                this.layoutCompleter = null;
            }
        }
    }

    private void requestBitmapLayout() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        layoutDirty = true;
        // A new future is created only when the previous one has already been completed. A
        // still-pending future is left as is, so the next layout completes it.
        if (layoutCompleter == null) {
            bitmapLayoutFinish = CallbackToFutureAdapter.getFuture((CallbackToFutureAdapter.Resolver<int[]>) completer -> {
                layoutCompleter = completer;
                return null;
            });
        }
    }

    public void setEnableBgScale(boolean enable) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, enable});
            return;
        }
        // Turns off both pinch zoom, through onScaleBegin and onScale, and one-finger background
        // panning in onTouchEvent.
        this.bgScaleEnabled = enable;
    }

    public void setCopyEnabled(boolean copyEnabled) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, copyEnabled});
            return;
        }
        this.copyEnabled = copyEnabled;
    }

    public void resetUserMatrix() {
        if (InstrumentAPI.support($surgeonFlag, "32")) {
            $surgeonFlag.surgeon$dispatch("32", new Object[]{this});
            return;
        }
        // Returns the background to its fitted position by dropping all pinch and pan; bgMatrix is
        // left untouched.
        userMatrix.reset();
        invalidate();
    }

    public void snapshotSignObjects() {
        if (InstrumentAPI.support($surgeonFlag, "22")) {
            $surgeonFlag.surgeon$dispatch("22", new Object[]{this});
            return;
        }
        List<SignStroke> signSnapshots = this.signSnapshots;
        // Each sign is converted with the current display size so that rebuildSignObjects can
        // restore it against a later, possibly different, size.
        signSnapshots.clear();
        for (CropRect signObject : this.signObjects) {
            SignStroke mosaicStroke = SignStroke.fromCropRect(signObject, getSourceInitDisplayWith(), getSourceInitDisplayHeight());
            signSnapshots.add(mosaicStroke);
        }
    }
    public void rebuildSignObjects() {
        if (InstrumentAPI.support($surgeonFlag, "21")) {
            $surgeonFlag.surgeon$dispatch("21", new Object[]{this});
            return;
        }
        // The rebuilt list is a new list, so a list obtained earlier from getSignObjects no longer
        // reflects what is drawn. postInvalidate allows this call from any thread.
        if (this.signObjects == null) return;
        List<CropRect> objects = new ArrayList<>();
        for (SignStroke signSnapshot : this.signSnapshots) {
            objects.add(SignStroke.toCropRect(signSnapshot, getSourceInitDisplayWith(), getSourceInitDisplayHeight(), false));
        }
        this.signObjects = objects;
        postInvalidate();
    }

    private CropRect getSelectSignBitmap() {
        if (InstrumentAPI.support($surgeonFlag, "30")) {
            return (CropRect) $surgeonFlag.surgeon$dispatch("30", new Object[]{this});
        }
        // Returns the first enabled sign. handleActionDown enables at most one sign per press, but
        // signs enabled elsewhere keep their flag.
        if (signObjects == null || signObjects.isEmpty()) return null;
        for (CropRect signObject : this.signObjects) {
            if (signObject.isEnabled()) {
                return signObject;
            }
        }
        return null;
    }

    /**
     * Hit tests every sign in list order: scale handle (id 3), delete handle (id 1), copy handle
     * (id 2), then the body. Each handle's hit size is 16dp divided by the composed zoom. Only the
     * first sign whose body contains the point is selected. Signs that are not hit are disabled
     * and unhighlighted, while signs that hit a handle keep their state. The method returns true
     * for delete, copy and body presses, and a rotation press only sets the flags used by later
     * moves.
     */
    private boolean handleActionDown(int x, int y) {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("14", new Object[]{this, x, y});
        }
        boolean handled = false;
        // 标记是否在贴图上按下（用于区分拖动贴图和平移背景）
        boolean onBitmap = false;
        int touched = 0;
        // Ends any edge-scroll drag left over from the previous gesture before new state is set.
        notifyDragEnd();

        composeMatrix(drawMatrix);
        drawMatrix.getValues(matrixValues);
        float invertScaleFactor = 1f / matrixValues[Matrix.MSCALE_X];
        // 检查是否点击了缩放、删除或复制图标
        for (Iterator<CropRect> iterator = signObjects.iterator(); iterator.hasNext(); ) {
            CropRect view = iterator.next();
            // 检查是否在缩放图标上按下
            if (view.isEnabled() && view.isPointOnHandle(x, y, 3, (int) (DimenUtil.dpToPx(16) * invertScaleFactor))) {
                rotating = true;
                float dx = x - view.getCenterX();
                float dy = y - view.getCenterY();
                rotateBaseDistance = (float) Math.sqrt(dx * dx + dy * dy);

                // The angle uses atan2(dx, dy), measured with x first. handleActionMove uses the
                // same form, so the two angles are comparable.
                rotateStartAngle = (float) Math.toDegrees(Math.atan2(dx, dy));
                rotateBaseScale = view.getScale();
                rotateBaseAngle = view.getRotation();
                touched++;
                continue;
            }
            if (view.isEnabled() && view.isPointOnHandle(x, y, 1, (int) (DimenUtil.dpToPx(16) * invertScaleFactor))) {
                // Removing through the iterator keeps the loop valid while the sign list shrinks.
                iterator.remove();
                if (signListener != null) {
                    signListener.onSignDeleted(view);
                }
                handled = true;
                touched++;
                continue;
            }
            if (copyEnabled && view.isEnabled() && view.isPointOnHandle(x, y, 2, (int) (DimenUtil.dpToPx(16) * invertScaleFactor))) {
                if (signListener != null) {
                    signListener.onSignCopied(view);
                }
                handled = true;
                touched++;
                continue;
            }

            // 检查是否在贴图内部按下（仅支持单个选择）
            if (!onBitmap && view.contains(x, y)) {
                view.setEnabled(true);
                view.setHighlighted(true);
                dragging = true;
                // During a move the offset becomes getOffsetX() plus the finger's travel
                // since the press. The same holds for y with getOffsetY().
                dragOffsetX = x - view.getOffsetX();
                dragOffsetY = y - view.getOffsetY();
                dragStartY = y;
                handled = true;
                touched++;
                onBitmap = true;
                continue;
            }
            view.setHighlighted(false);
            view.setEnabled(false);
        }
        // 如果未点击贴图或手柄，标记为平移背景（仅标记，不处理移动）
        panning = touched == 0;
        // panning is true only when nothing at all was touched, which includes handle presses on
        // other signs.
        return handled;
    }

    private boolean handleActionMove(float x, float y) {
        if (InstrumentAPI.support($surgeonFlag, "16")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("16", new Object[]{this, x, y});
        }
        // Moves act only on the first enabled sign, so a press on empty space leaves nothing to
        // move here.
        CropRect activeView = getSelectSignBitmap();
        if (activeView == null){
            return false;
        }
        // 处理缩放和旋转
        boolean activeViewUpdate = false;
        if (rotating) {
            // 计算向量
            float dx = x - activeView.getCenterX();
            float dy = y - activeView.getCenterY();

            // 计算新距离和旋转角度
            float newDistance = (float) Math.sqrt(dx * dx + dy * dy);
            // Scale is the base scale times the ratio of the current finger distance to the press
            // distance. For example, with a base distance of 100, a base scale of 1 and a current
            // distance of 150, the new scale is 1.5. A zero base distance gives an infinite or NaN
            // ratio, which fails the range check below, so nothing changes.
            float scaleChange = newDistance / rotateBaseDistance;
            float newScale = rotateBaseScale * scaleChange;

            // 计算新角度
            float newAngleDiff = (float) Math.toDegrees(Math.atan2(dx, dy));
            newAngleDiff = rotateStartAngle - newAngleDiff;

            // 设置新的缩放和旋转
            if (newScale < 100.0F && newScale > 0.0001F) {
                // Each move event applies either scale or rotation, never both. It picks whichever
                // changed more in raw units, scale against whole degrees. For example, a scale
                // change of 0.02 against a 3-degree change rotates the sign. A scale that pushes
                // the bounding box out of the display is undone.
                activeViewUpdate = true;
                int snapRotation = Math.round((rotateBaseAngle + newAngleDiff) / 1.0F);
                if (Math.abs(newScale - activeView.getScale()) > Math.abs(snapRotation - activeView.getRotation())) {
                    float lastScale = activeView.getScale();
                    activeView.setScale(newScale);
                    if (isOutOfBounds(activeView)) {
                        activeView.setScale(lastScale);
                    }
                } else {
                    // Java's remainder keeps the sign, so -365 becomes -5. Only an exact landing
                    // on 0 from a non-zero rotation triggers the 50 ms vibration.
                    snapRotation = snapRotation % 360;
                    if (snapRotation == 0 && activeView.getRotation() != 0) {
                        Context context = getContext();
                        if (InstrumentAPI.support($surgeonFlag, "31")) {
                            $surgeonFlag.surgeon$dispatch("31", new Object[]{this, context});
                        } else {
                            try {
                                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(50);
                            } catch (Exception ignore) {
                            }
                        }
                    }
                    activeView.setRotation(snapRotation);
                }
            }
        }

        // 处理拖动
        if (dragging) {
            // The new offset is the finger position minus the offset captured at the press. The
            // sign's center is then kept inside the displayed width and height by recomputing the
            // offset from getBaseX or getBaseY and the display size.
            activeViewUpdate = true;
            activeView.setOffsetX(x - dragOffsetX);
            activeView.setOffsetY(y - dragOffsetY);
            // 边界检查
            float effectiveRotation = 0;
            float margin = ResourceUtil.convertDipToPixels(0);

            PointF cornerTopLeft = activeView.getCornerTopLeft();
            PointF cornerBottomRight = activeView.getCornerBottomRight();
            PointF cornerTopRight = activeView.getCornerTopRight();
            PointF cornerBottomLeft = activeView.getCornerBottomLeft();
            float boundLeft = Math.min(Math.min(Math.min(cornerTopLeft.x, cornerBottomRight.x), cornerTopRight.x), cornerBottomLeft.x);
            float boundRight = Math.max(Math.max(Math.max(cornerTopLeft.x, cornerBottomRight.x), cornerTopRight.x), cornerBottomLeft.x);
            float boundTop = Math.min(Math.min(Math.min(cornerTopLeft.y, cornerBottomRight.y), cornerTopRight.y), cornerBottomLeft.y);
            float boundBottom = Math.max(Math.max(Math.max(cornerTopLeft.y, cornerBottomRight.y), cornerTopRight.y), cornerBottomLeft.y);

            if (activeView.getCenterX() + effectiveRotation < margin) {
                activeView.setOffsetX(-activeView.getBaseX() + margin);
            } else if (activeView.getCenterX() + effectiveRotation > getSourceInitDisplayWith() - margin) {
                activeView.setOffsetX(getSourceInitDisplayWith() - effectiveRotation - activeView.getBaseX() - margin);
            }
            if (activeView.getCenterY() < margin) {
                activeView.setOffsetY(-activeView.getBaseY() + margin);
            } else if (activeView.getCenterY() + effectiveRotation > getSourceInitDisplayHeight() - margin) {
                activeView.setOffsetY(getSourceInitDisplayHeight() - effectiveRotation - activeView.getBaseY() - margin);
            }
            // 拖到View上下边缘时通知外部滚动
            if (y > getBottom() - ResourceUtil.convertDipToPixels(10)
                    || (CropRect.getMaxY(activeView) + DimenUtil.dpToPx(1) >= getBottom() && y > activeView.getCenterY())) {
                // Near the bottom, an edge scroll is reported only while the finger has moved down
                // since the press. The amount is the smaller of the finger's distance past the
                // sign center and its travel since the press. For example, with y = 900, a center
                // at 850 and a press at 700, the amount is min(50, 200) = 50.
                if (y > dragStartY) {
                    notifyDragMove((int) Math.min(y - activeView.getCenterY(), y - dragStartY));
                } else {
                    notifyDragEnd();
                }
            } else if (y < getTop() + ResourceUtil.convertDipToPixels(10)
                    || (CropRect.getMinY(activeView) - DimenUtil.dpToPx(1) <= getTop() && y < activeView.getCenterY())) {
                // This is the mirror case for the top edge: the finger must have moved up since
                // the press, and max picks the smaller magnitude of the two negative distances.
                if (y < dragStartY) {
                    notifyDragMove((int) Math.max(y - activeView.getCenterY(), y - dragStartY));
                } else {
                    notifyDragEnd();
                }
            } else {
                notifyDragEnd();
            }
        }
        // Reports the first real change of a gesture only. The flag stays set until the next
        // ACTION_DOWN.
        if (activeViewUpdate && !signChanged && signListener != null) {
            signChanged = true;
            signListener.onSignChanged();
        }

        return activeViewUpdate;
    }

    // 贴图的外接矩形是否超出背景图显示区域
    private boolean isOutOfBounds(CropRect signObject) {
        // Uses the axis-aligned box around the four rotated corners. The sign is out if its center
        // is closer to any display edge than half that box. For example, in a display 1000 wide, a
        // box 300 wide with its center at x = 140 is out, because 140 is less than 150.
        if (InstrumentAPI.support($surgeonFlag, "25")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("25", new Object[]{this, signObject});
        }
        float margin = ResourceUtil.convertDipToPixels(0);
        PointF cornerTopLeft = signObject.getCornerTopLeft();
        PointF cornerBottomRight = signObject.getCornerBottomRight();
        PointF cornerTopRight = signObject.getCornerTopRight();
        PointF cornerBottomLeft = signObject.getCornerBottomLeft();
        float boundLeft = Math.min(Math.min(Math.min(cornerTopLeft.x, cornerBottomRight.x), cornerTopRight.x), cornerBottomLeft.x);
        float boundRight = Math.max(Math.max(Math.max(cornerTopLeft.x, cornerBottomRight.x), cornerTopRight.x), cornerBottomLeft.x);
        float boundTop = Math.min(Math.min(Math.min(cornerTopLeft.y, cornerBottomRight.y), cornerTopRight.y), cornerBottomLeft.y);
        float boundBottom = Math.max(Math.max(Math.max(cornerTopLeft.y, cornerBottomRight.y), cornerTopRight.y), cornerBottomLeft.y);
        float boundWidth = Math.abs(boundRight - boundLeft);
        float boundHeight = Math.abs(boundBottom - boundTop);
        float halfWidth = boundWidth / 2f;
        boolean outX = signObject.getCenterX() < halfWidth + margin
                || signObject.getCenterX() + halfWidth > getSourceInitDisplayWith() - margin;
        float halfHeight = boundHeight / 2f;
        boolean outY = signObject.getCenterY() < halfHeight + margin
                || signObject.getCenterY() + halfHeight > getSourceInitDisplayHeight() - margin;
        return outY || outX;
    }

    private void composeMatrix(Matrix m) {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            $surgeonFlag.surgeon$dispatch("13", new Object[]{this, m});
            return;
        }
        // The result maps a point through bgMatrix first and then userMatrix, which is the same
        // order onDraw applies to the background.
        m.reset();
        m.set(userMatrix);
        m.preConcat(bgMatrix);
    }

    private boolean dragMoving;
    private void notifyDragMove(int y) {
        if (InstrumentAPI.support($surgeonFlag, "17")) {
            $surgeonFlag.surgeon$dispatch("17", new Object[]{this, y});
            return;
        }
        // dragMoving records that at least one move was reported, so notifyDragEnd fires onDragEnd
        // only once and only after a move.
        dragMoving = true;
        if (dragListener != null) {
            dragListener.onDragMove(y);
        }
    }

    private void notifyDragEnd() {
        if (InstrumentAPI.support($surgeonFlag, "20")) {
            $surgeonFlag.surgeon$dispatch("20", new Object[]{this});
            return;
        }
        if (!dragMoving) return;
        dragMoving = false;
        if (dragListener != null) {
            dragListener.onDragEnd();
        }
    }

    public void setDragListener(DragListener dragListener) {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this, dragListener});
            return;
        }
        this.dragListener = dragListener;
    }

    public DragListener getDragListener() {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            return (DragListener) $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
        }
        return dragListener;
    }

    /**
     * onDragMove receives a signed step, positive toward the bottom edge and negative toward the
     * top. onDragEnd closes a run of such steps.
     */
    public interface DragListener {
        void onDragEnd();
        void onDragMove(int y);
    }
    public void setSignListener(SignListener signListener) {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            $surgeonFlag.surgeon$dispatch("11", new Object[]{this, signListener});
            return;
        }
        this.signListener = signListener;
    }
}
