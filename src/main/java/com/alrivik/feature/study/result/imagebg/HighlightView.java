/*
 * Displays a bitmap fitted inside the padded view area without zooming, and draws a list of
 * rectangular areas over it. The areas are given in bitmap pixels and converted to view
 * coordinates once the view has been measured and laid out. A translucent mask covers the image
 * except for the selected area. Single-finger touches resize or move the selected area, tap to
 * select another area, or pan the whole view vertically. Resize and move gestures report to
 * listeners, and a debounced runnable signals when a drag has ended.
 */
package com.alrivik.feature.study.result.imagebg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.universal.result.widget.PicChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;
import crop.CropFinishListener;

/**
 * 支持图片框选，仅支持图片适应屏幕的场景，且不会对图片进行缩放
 **/
@SuppressLint("AppCompatCustomView")
public class HighlightView extends ImageView {

    private PicChangeListener picChangeListener;
    /**
     * Tolerance in pixels, measured along an edge from its midpoint, within which a press starts
     * an edge drag; corner hits use a separate local range in onTouchEvent.
     */
    private static final float handleRange = DimenUtil.dpToPx(26f);
    /**
     * Y of the press in view coordinates; vertical panning measures finger movement from it.
     */
    protected float pressY;//点击时候的Y轴位置
    /**
     * Last vertical shift applied by panning, in pixels; a positive value moves the view down.
     */
    private int offsetY;//图片头部的位移量
    /**
     * True once the finger has moved at least touchSlop from the press; while set, onDraw draws
     * only the selected area.
     */
    private boolean isDragging;//是否移动
    /**
     * Display height less 40 px; in ACTION_UP the view snaps back to top 0 when it has been
     * shifted by more than half of this.
     */
    protected int screenHeight;//屏幕高度
    private int touchSlop;//判断滑动范围的阈值
    private float tapDownX;
    private float tapDownY;
    private Paint maskPaint;// 半透明层画笔
    private int maskColor;//半透明层颜色
    private Paint paint;//画图
    private Paint borderPaint;
    private int cornerColor;//4个角的颜色
    private Bitmap cornerBitmap;//4个角的bitmap

    /**
     * Pixel size of the bitmap passed to setImageBitmap; toViewRect divides by it to get the
     * bitmap-to-view scale.
     */
    private int bitmapWidth, bitmapHeight;//原始图片宽高
    /**
     * Filled by onMeasure and read by onLayout when fitting the image.
     */
    private int viewWidth, viewHeight;//view的实际高度，扣除padding
    private int cornerOffset;//角标相对选框的偏移量
    private int circleRadius;//序号圆点半径
    private int cornerRadius;//选框圆角
    private int textSize;

    private int strokeWidth;

    private int selectedCircleColor = 0xFF3A6DFF;//被选择的圆点颜色
    private int unselectedCircleColor = 0x66000000;
    private int unselectedFillColor = 0x26FFFFFF;
    private int unselectedStrokeColor = 0x66FFFFFF;
    private Bitmap imageBitmap;
    /**
     * Bounds of the fitted image in view coordinates, built by setupLayout; area rects are clamped
     * to it and converted relative to it.
     */
    private RectF imageRect;

    private float lastX, lastY, downX, downY;
    private boolean draggingBox;
    private boolean draggingBottom;
    private boolean draggingLeft;
    private boolean draggingTop;
    private boolean draggingRight;
    private boolean draggingBottomLeft;
    private boolean draggingBottomRight;
    private boolean draggingTopLeft;
    private boolean draggingTopRight;

    /**
     * Smallest width or height, in pixels, that an area can be resized to.
     */
    private int minSize;

    /**
     * Set by onLayout once a drawable exists; setHighLightAreas checks it to decide between
     * converting now or deferring.
     */
    private boolean laidOut;

    private float scale;
    private PointF center = new PointF();
    /**
     * Intrinsic drawable size, or the view size when the drawable reports none; setupLayout and
     * setImageMatrixs read it.
     */
    private float imageWidth, imageHeight;

    /**
     * Reused for both the fitting transform in setupLayout and the corner rotations in
     * drawSelectedArea; setupLayout has finished with it by the time onDraw reuses it.
     */
    private Matrix drawMatrix = new Matrix();

    // 选中区域列表
    private List<RectF> highlightAreas = new ArrayList<>();
    // Areas set before layout; onLayout converts them once the drawable is laid out.
    private List<RectF> pendingAreas;
    /**
     * Area rects in view coordinates; touch handling edits the selected one in place.
     */
    private Context context;
    // 选中的区域索引，默认选中第一个
    private int selectedIndex = 0;
    private CropFinishListener cropFinishListener;
    private Path maskPath;
    private RectF maskRect;
    /**
     * Posted 1000 ms after a drag ends and removed whenever a new drag begins, so onCropFinished
     * fires once, a second after the last drag, not once per gesture.
     */
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (cropFinishListener != null) {
                cropFinishListener.onCropFinished();
            }
        }
    };

    /**
     * Edited by touch handling when no areas exist, so the handler needs no empty-list check.
     */
    private RectF emptyRect = new RectF();
    private SelectedListener selectedListener;

    /**
     * Every constructor runs init so that paints, sizes and the corner bitmap exist before any
     * draw or touch.
     */
    public HighlightView(Context context) {
        super(context);
        init(context);
    }

    public HighlightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HighlightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Converts every size from dp to pixels once; cornerRadius is twice cornerOffset, 4 dp.
     */
    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.context = context;
        maskPaint = new Paint();
        paint = new Paint();
        borderPaint = new Paint();
        maskPath = new Path();
        maskRect = new RectF();
        maskColor = 0x33000000;
        cornerColor = 0xFFFFFFFF;
        // The corner bitmap is drawn as loaded for the top-left corner and rotated for the other
        // three corners.
        cornerBitmap = ResourceUtil.loadBitmap("study_edit_left_top_corner.png", DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), null, false, false);
        cornerOffset = DimenUtil.dpToPx(2f);
        circleRadius = DimenUtil.dpToPx(10f);
        textSize = DimenUtil.dpToPx(12f);
        cornerRadius = cornerOffset * 2;
        strokeWidth = DimenUtil.dpToPx(2f);
        screenHeight = getResources().getDisplayMetrics().heightPixels - 40;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        scale = 1.0f;
        minSize = DimenUtil.dpToPx(32f);
    }

    /**
     * 获取当前显示的Bitmap
     */
    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    /**
     * 设置中心点位置
     */
    private void setCenter(PointF _center) {
        center = _center;
    }

    /**
     * 设置缩放比例
     */
    private void setScale(float _scale) {
        scale = _scale;
    }

    /**
     * 获取旋转后图片的宽度
     */
    private float getRotatedWidth(float rotation) {
        // The fitted size ignores rotation unless a multiple of 180 is not passed; setupLayout
        // passes 0, so this returns the intrinsic width.
        float imageWidth = this.imageWidth;
        float imageHeight = this.imageHeight;
        if (rotation % 180 == 0) {
            return imageWidth;
        } else {
            return imageHeight;
        }
    }

    /**
     * 获取旋转后图片的高度
     */
    private float getRotatedHeight(float rotation) {
        // Same rule as getRotatedWidth: the height stays unless rotation is not a multiple of 180,
        // in which case width and height swap.
        float imageWidth = this.imageWidth;
        float imageHeight = this.imageHeight;
        if (rotation % 180 == 0) {
            return imageHeight;
        } else {
            return imageWidth;
        }
    }

    /**
     * 将绝对坐标转换为归一化坐标 (0-1范围内)
     */
    public RectF toNormalizedRect(@NonNull RectF rect) {
        // Expresses a view rect as fractions of imageRect. Example: imageRect (0, 300, 1000, 1300)
        // and rect (250, 550, 750, 1050) give (0.25, 0.25, 0.75, 0.75). imageRect must already
        // exist, so this works only after setupLayout.
        float left = imageRect.left;
        float top = imageRect.top;
        // 计算归一化坐标
        float normalizedLeft = (rect.left - left) / imageRect.width();
        float normalizedTop = (rect.top - top) / imageRect.height();
        float normalizedRight = (rect.right - left) / imageRect.width();
        float normalizedBottom = (rect.bottom - top) / imageRect.height();
        return new RectF(normalizedLeft, normalizedTop, normalizedRight, normalizedBottom);
    }

    /**
     * An index outside the list is ignored. This method does not call selectedListener; only the
     * tap path in onTouchEvent does.
     */
    public void selectArea(int index) {
        if (index >= 0 && index < highlightAreas.size()) {
            selectedIndex = index;
            float tempViewBottom = 0;
            // 矩形框的底部 - view的一半 = 矩形框底部距离view中心的距离
            float lineOne = highlightAreas.get(index).top + highlightAreas.get(index).height();
            // Shifts the whole view up so the selected area's bottom lands on the view's vertical
            // centre. Example: view plus padding 2000 px tall, area bottom at 1200 in view
            // coordinates: lineOne = 1200, line = 1200 - 1000 = 200, so the view is laid out with
            // top -200. If the result is not positive, the view goes back to top 0.
            float line = lineOne - (viewHeight + getPaddingTop() + getPaddingBottom()) / 2.0f;
            // layout keeps the view's height and moves only its top, so the image and areas scroll
            // with the view and their internal coordinates stay unchanged.
            if (line > tempViewBottom) {
                layout(getLeft(), -(int) line,
                        getRight(), getHeight() - (int) line);
            } else {
                layout(getLeft(), 0, getRight(), getHeight());
            }
            invalidate();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Expects a non-null bitmap; its width and height later set the scale used by toViewRect.
        imageBitmap = bm;
        // 获取 Bitmap 的宽高
        bitmapWidth = bm.getWidth();
        bitmapHeight = bm.getHeight();
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the list's own object, not a copy, so later touch edits also change the rect a
     * caller holds.
     */
    public RectF getSelectedRect() {
        int index = getSelectedIndex();
        if (highlightAreas != null && index >= 0 && index < highlightAreas.size()) {
            return highlightAreas.get(index);
        }
        return null;
    }

    /**
     * 将 Bitmap 的绝对坐标转换为 View 的绝对坐标
     */
    public RectF toViewRect(@NonNull RectF rect) {
        // 获取 Bitmap 的宽高
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float offsetX = 0.0f;
        float offsetY = 0.0f;

        // 如果图片被 ImageView 缩放或有内边距，进行相应的调整
        if (imageRect != null) {
            // Scale and offset come from imageRect. Example: bitmap 2000 wide fitted into
            // imageRect from x 40 to 1040 gives scaleX 0.5, so a bitmap left of 200 maps to 200 *
            // 0.5 + 40 = 140. With no imageRect, coordinates pass through unscaled.
            float imageWidth = bitmapWidth;
            float imageHeight = bitmapHeight;

            // 计算缩放比例
            float viewImageWidth = imageRect.width();
            float viewImageHeight = imageRect.height();
            scaleX = viewImageWidth / imageWidth;
            scaleY = viewImageHeight / imageHeight;

            // 计算适应 View 的图片的偏移量（包括内边距）
            offsetX = imageRect.left;
            offsetY = imageRect.top;
        }

        // 转换矩形的坐标
        int left = Math.round(rect.left * scaleX + offsetX);
        int top = Math.round(rect.top * scaleY + offsetY);
        int right = Math.round(rect.right * scaleX + offsetX);
        int bottom = Math.round(rect.bottom * scaleY + offsetY);

        return new RectF(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<RectF> areas = highlightAreas;
        // Nothing is overlaid until areas have been converted; pending areas therefore never draw.
        if (areas == null || areas.isEmpty()) return;

        //绘制选中区域半透明颜色，和未选中区域
        maskPath.reset();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(maskColor);
        maskPaint.setStyle(Paint.Style.FILL);
        // Floor and ceil widen the mask to whole pixels so that no uncovered strip shows at the
        // fractional edges of the image.
        maskRect.set((float) Math.floor(imageRect.left), (float) Math.floor(imageRect.top),
                (float) Math.ceil(imageRect.right), (float) Math.ceil(imageRect.bottom));
        maskPath.addRect(maskRect, Path.Direction.CW);

        // selectedIndex must index into areas here; setHighLightAreas resets it to 0 whenever the
        // list is replaced.
        RectF areaRect = areas.get(selectedIndex);
        // 反向添加选中区域，使其在遮罩中镂空
        maskPath.addRect(areaRect, Path.Direction.CCW);

        canvas.drawPath(maskPath, maskPaint);

        //绘制选中区域的矩形和4个角，和未选中的矩形
        for (int i = 0; i < areas.size(); i++) {
            // 设置选中的索引
            boolean isSelecteds = (selectedIndex == i) ? true : false;
            // 拖动时只绘制选中区域
            if (isDragging && !isSelecteds) {
                continue;
            }
            // 处理每个选中的区域
            RectF rect = areas.get(i);

            // Unselected areas get a faint fill and outline; the selected one gets corner marks
            // from drawSelectedArea instead.
            if (i != selectedIndex) {
                //处理非选中区域矩形
                //填充
                borderPaint.setColor(unselectedFillColor);
                borderPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
                //描边
                borderPaint.setColor(unselectedStrokeColor);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(strokeWidth);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
            }

            // 调用 drawSelectedArea 函数来绘制选中的区域
            drawSelectedArea(canvas, rect, isSelecteds);
            // 绘制区域序号圆点
            drawCircleWithShadow(canvas, rect, i, isSelecteds);
        }
    }

    /**
     * 绘制选中区域的4个角
     */
    private void drawSelectedArea(Canvas canvas, RectF areaRect, boolean isSelected) {
        // The four corner marks are drawn only for the selected area; for other areas this draws
        // nothing.
        if (isSelected) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(cornerColor);

            // The top-left mark is drawn unrotated, offset outward by cornerOffset so it sits just
            // outside the rect.
            canvas.drawBitmap(cornerBitmap, areaRect.left - cornerOffset, areaRect.top - cornerOffset, paint);

            //复用 Matrix 对象旋转角标，减少 Matrix 对象的频繁创建
            Matrix saveMatrix = drawMatrix;
            saveMatrix.reset();
            canvas.save();

            // 在选区的右上角绘制 ImageView（旋转90度）
            saveMatrix.setRotate(90, cornerBitmap.getWidth() / 2.0f, cornerBitmap.getHeight() / 2.0f);
            // The translations add up on the canvas: this one puts the bitmap's origin at the
            // top-right, the next moves down by the rect's height to the bottom-right, and the
            // last moves left by its width to the bottom-left. Each mark is rotated about the
            // bitmap's own centre, so it stays inside its slot.
            canvas.translate(areaRect.right - cornerBitmap.getWidth() + cornerOffset, areaRect.top - cornerOffset);
            canvas.drawBitmap(cornerBitmap, saveMatrix, paint);

            // 在选区的右下角绘制 ImageView（旋转180度）
            canvas.translate(0, areaRect.bottom - areaRect.top - cornerBitmap.getHeight() + cornerOffset * 2);
            saveMatrix.setRotate(180, cornerBitmap.getWidth() / 2.0f, cornerBitmap.getHeight() / 2.0f);
            canvas.drawBitmap(cornerBitmap, saveMatrix, paint);
            // 在选区的左下角绘制 ImageView（旋转270度）
            canvas.translate(-(areaRect.right - areaRect.left - cornerBitmap.getWidth() + cornerOffset * 2), 0);
            saveMatrix.setRotate(270, cornerBitmap.getWidth() / 2.0f, cornerBitmap.getHeight() / 2.0f);
            canvas.drawBitmap(cornerBitmap, saveMatrix, paint);
            // restore undoes all three translations, so later drawing on this canvas is
            // unaffected.
            canvas.restore();
        }
    }

    /**
     * 绘制带序号的圆点
     */
    private void drawCircleWithShadow(Canvas canvas, RectF areaRect, int index, boolean isSelected) {
        if (areaRect == null) {
            return;
        }
        // The number sits in a filled circle at the rect's centre, blue for the selected area and
        // dark translucent for the others.
        paint.setColor(isSelected ? selectedCircleColor : unselectedCircleColor);
        float circleCenterX = areaRect.left + (areaRect.right - areaRect.left) / 2;
        float circleCenterY = areaRect.top + (areaRect.bottom - areaRect.top) / 2;
        canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        //计算基线偏移，使文本在圆点中垂直居中
        float textVerticalCenter = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        circleCenterY = textVerticalCenter + areaRect.centerY();
        // 绘制区域序号
        String text = "" + (index + 1);
        canvas.drawText(text, circleCenterX, circleCenterY, paint);
    }

    /**
     * laidOut becomes true only when a drawable is set. setHighLightAreas converts coordinates at
     * once only after this; areas it was given earlier are converted here.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Runs on every layout pass, including those made by layout() calls during panning and
            // selection; the view size is the same, so imageRect comes out unchanged.
            int _viewWidth = viewWidth;
            int _viewHeight = viewHeight;
            setupLayout(_viewWidth, _viewHeight);
            laidOut = true;
            // Pending areas are converted only after setupLayout, because toViewRect needs
            // imageRect.
            if (pendingAreas != null) {
                for (int i = 0; i < pendingAreas.size(); i++) {
                    highlightAreas.add(toViewRect(pendingAreas.get(i)));
                }
                pendingAreas = null;
                invalidate();
            }
        }
    }

    private void setupLayout(final int viewWidth, final int viewHeight) {

        // A zero padded size means measurement has not given space yet; imageRect then stays
        // unset.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        // The centre is the middle of the padded content area in view coordinates.
        PointF _center = new PointF(viewWidth * 0.5F + getPaddingLeft(), viewHeight * 0.5F + getPaddingTop());
        setCenter(_center);

        float rotation = 0F;
        // 支持图像适应屏幕
        float tempScale = 1.0f;
        imageWidth = getDrawable().getIntrinsicWidth();
        imageHeight = getDrawable().getIntrinsicHeight();
        if (imageWidth <= 0) imageWidth = viewWidth;
        if (imageHeight <= 0) imageHeight = viewHeight;
        // 计算除去角度后的图像视图及实图宽高比
        float w = getRotatedWidth(rotation);
        float h = getRotatedHeight(rotation);
        float widthRatio = viewWidth / (float) viewHeight;
        float imageRatio = w / h;

        // 按宽高比选择适配方向
        if (imageRatio >= widthRatio) {
            // 尺寸匹配 W
            tempScale = viewWidth / getRotatedWidth(rotation);
        } else if (imageRatio < widthRatio) {
            // 尺寸匹配 H
            tempScale = viewHeight / getRotatedHeight(rotation);
        }
        setScale(tempScale);

        setImageMatrixs();

        RectF imageRect = new RectF(0, 0, imageWidth, imageHeight);
        RectF _imageRect = new RectF();
        // Maps the full image through the fit transform to get its on-screen bounds. With the
        // example above and no padding, imageRect becomes (0, 300, 1000, 1300).
        drawMatrix.mapRect(_imageRect, imageRect);
        this.imageRect = _imageRect;

        invalidate();
    }

    private void setImageMatrixs() {
        // Translation first puts the image centre on the view centre; scaling about that centre
        // then keeps it there. The order matters, because scaling first would move the centre.
        drawMatrix.reset();
        drawMatrix.setTranslate(center.x - imageWidth * 0.5F, center.y - imageHeight * 0.5F);
        drawMatrix.postScale(scale, scale, center.x, center.y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever the mode, so the view always takes all offered space;
        // wrap_content gets the parent's limit.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        viewWidth = width - getPaddingLeft() - getPaddingRight();
        viewHeight = height - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Multi-touch is refused, so gestures are single-finger only.
        if (event.getPointerCount() > 1) {
            return false;
        }

        float currentX = event.getX();
        float currentY = event.getY();

        float minSide = DimenUtil.dpToPx(8f);
        // Corner hits use this 20 dp range on both axes, while edge hits use the 26 dp field along
        // the edge and 8 dp across it.
        float handleRange = DimenUtil.dpToPx(20f);

        boolean edgeChanged = false;

        // Touches edit the selected rect in place; nothing is copied back into the list.
        RectF cropRect = highlightAreas.isEmpty() ? emptyRect : highlightAreas.get(selectedIndex);

        // 根据手势分发按照规则处理框体
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressY = event.getY();
                tapDownX = event.getRawX();
                tapDownY = event.getRawY();
                isDragging = false;
                lastX = currentX;
                lastY = currentY;
                downX = currentX;
                downY = currentY;
                draggingBottomRight = false;
                draggingBottomLeft = false;
                draggingTopRight = false;
                draggingTopLeft = false;
                draggingBottom = false;
                draggingRight = false;
                draggingLeft = false;
                draggingTop = false;
                // Hit testing runs in a fixed order: corners first, then edges near their
                // midpoints, then the inside of the rect. A press close to a corner therefore
                // resizes two edges, not one. A press that matches none of these pans the whole
                // view.
                float centerX = (cropRect.right + cropRect.left) / 2;
                float centerY = (cropRect.top + cropRect.bottom) / 2;
                float absLeft = Math.abs(cropRect.left - lastX);
                float absTop = Math.abs(cropRect.top - lastY);
                float absRight = Math.abs(cropRect.right - lastX);
                float absBottom = Math.abs(cropRect.bottom - lastY);
                if (absLeft <= handleRange && absTop <= handleRange) {
                    draggingTopLeft = true;
                } else if (absRight <= handleRange && absTop <= handleRange) {
                    draggingTopRight = true;
                } else if (absRight <= handleRange && absBottom <= handleRange) {
                    draggingBottomRight = true;
                } else if (absLeft <= handleRange && absBottom <= handleRange) {
                    draggingBottomLeft = true;
                } else if (absLeft <= minSide && Math.abs(centerY - lastY) <= this.handleRange) {
                    draggingLeft = true;
                } else if (Math.abs(cropRect.right - lastX) <= minSide && Math.abs(centerY - lastY) <= this.handleRange) {
                    draggingRight = true;
                } else if (absTop <= minSide && Math.abs(centerX - lastX) <= this.handleRange) {
                    draggingTop = true;
                } else if (absBottom <= minSide && Math.abs(centerX - lastX) <= this.handleRange) {
                    draggingBottom = true;
                } else if (cropRect.contains(currentX, currentY)) {
                    draggingBox = true;
                }
                break;

            case MotionEvent.ACTION_MOVE: {

                // dx and dy are measured from the previous event, so each move applies only its
                // own change.
                float dx = currentX - lastX;
                float dy = currentY - lastY;

                float offsetX = currentX - downX;
                float offsetY = currentY - downY;
                // Squared distances avoid a square root; reaching the slop marks a drag and
                // cancels any pending finish callback.
                if (offsetX * offsetX + offsetY * offsetY >= touchSlop * touchSlop) {
                    isDragging = true;
                    //滑动时取消完成回调
                    removeCallbacks(notifyRunnable);
                }

                if (draggingTopLeft) {
                    cropRect.left += dx;
                    cropRect.top += dy;
                    edgeChanged = true;
                } else if (draggingTopRight) {
                    cropRect.right += dx;
                    cropRect.top += dy;
                    edgeChanged = true;
                } else if (draggingBottomLeft) {
                    cropRect.left += dx;
                    cropRect.bottom += dy;
                    edgeChanged = true;
                } else if (draggingBottomRight) {
                    cropRect.right += dx;
                    cropRect.bottom += dy;
                    edgeChanged = true;
                } else if (draggingLeft) {
                    cropRect.left += dx;
                    edgeChanged = true;
                } else if (draggingRight) {
                    cropRect.right += dx;
                    edgeChanged = true;
                } else if (draggingTop) {
                    cropRect.top += dy;
                    edgeChanged = true;
                } else if (draggingBottom) {
                    cropRect.bottom += dy;
                    edgeChanged = true;
                } else if (draggingBox) {
                    cropRect.offset(dx, dy);
                    // After moving, the rect is pushed back by its overhang on each axis. Example:
                    // imageRect.left 0 and rect left -10 shift it +10; when it fits, both terms
                    // are 0.
                    cropRect.offset(Math.max(0, imageRect.left - cropRect.left) + Math.min(0, imageRect.right - cropRect.right),
                            Math.max(0, imageRect.top - cropRect.top) + Math.min(0, imageRect.bottom - cropRect.bottom));
                } else {
                    //未拖动选框时，整体上下移动视图
                    isDragging = false;
                    // getY is relative to the view, which this call itself moves, so y - pressY is
                    // roughly the finger's movement since the last layout and the view follows the
                    // finger. This break skips clamping, the lastX/lastY update and invalidate.
                    this.offsetY = (int) (event.getY() - pressY);
                    layout(getLeft(), getTop() + this.offsetY, getRight(), getBottom() + this.offsetY);
                    break;
                }

                if (edgeChanged) {
                    // When a resize makes the rect too small, the edge being dragged is placed
                    // exactly minSize from the opposite edge. Example with minSize 96 px: a left
                    // edge dragged to right - 50 becomes right - 96.
                    if (cropRect.right - cropRect.left <= minSize) {
                        if (draggingTopLeft || draggingLeft || draggingBottomLeft) {
                            // left edge
                            cropRect.left = cropRect.right - minSize;
                        } else if (draggingTopRight || draggingRight || draggingBottomRight) {
                            // right edge
                            cropRect.right = cropRect.left + minSize;
                        }
                    }
                    if (cropRect.bottom - cropRect.top <= minSize) {
                        if (draggingTopLeft || draggingTop || draggingTopRight) {
                            // top edge
                            cropRect.top = cropRect.bottom - minSize;
                        } else if (draggingBottomLeft || draggingBottom || draggingBottomRight) {
                            // bottom edge
                            cropRect.bottom = cropRect.top + minSize;
                        }
                    }
                }

                lastX = currentX;
                lastY = currentY;
                //重写RectF cropRect，使之在原始图像内
                entrenchCropRect(cropRect);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Any corner or edge flag reports a resize; only a box drag reports a move.
                if (picChangeListener != null && (draggingTopLeft || draggingTopRight || draggingBottomLeft || draggingBottomRight || draggingLeft || draggingRight || draggingTop || draggingBottom)) {
                    picChangeListener.onAreaResized();
                } else if (picChangeListener != null && draggingBox) {
                    picChangeListener.onAreaMoved();
                }

                draggingBottomRight = false;
                draggingBottomLeft = false;
                draggingTopRight = false;
                draggingTopLeft = false;
                draggingBox = false;

                // A finished drag schedules the finish callback again, so it fires 1 s after the
                // last drag.
                if (isDragging) {
                    isDragging = false;
                    removeCallbacks(notifyRunnable);
                    postDelayed(notifyRunnable, 1000);
                    invalidate();
                    return true;
                } else {
                    // Raw screen coordinates are used so that the view's own panning does not make
                    // a drag look like a tap.
                    int offSetX = (int) (event.getRawX() - tapDownX);
                    int offSetY = (int) (event.getRawY() - tapDownY);
                    if (offSetX * offSetX + offSetY * offSetY <= touchSlop * touchSlop) {
                        currentX = event.getX();
                        // 处理点击事件
                        int selectIndex = findHighlightRectContainingPoint(currentX, currentY, highlightAreas);
                        if (selectIndex >= 0) {
                            selectArea(selectIndex);
                        }
                        if (selectedListener != null) {
                            selectedListener.onAreaSelected(selectIndex);
                        }
                    }
                }
                // Runs for taps and pans but not for drags, which return earlier; a view shifted
                // too far returns to top 0.
                if (Math.abs(getTop()) > screenHeight / 2) {
                    layout(getLeft(), 0, getRight(), getHeight());
                }
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 重写RectF cropRect，使之在imageRect内
     *
     * @param cropRect 当前的选择矩形框
     */
    private void entrenchCropRect(RectF cropRect) {
        // Clamps each edge into imageRect. A rect then left below minSize while touching the
        // boundary is regrown inward. Example: imageRect.left 0 and rect (0, y, 50, y2) with
        // minSize 96 become (0, y, 96, y2).
        float minSize = this.minSize;
        cropRect.left = Math.max(imageRect.left, cropRect.left);
        cropRect.top = Math.max(imageRect.top, cropRect.top);
        cropRect.bottom = Math.min(imageRect.bottom, cropRect.bottom);
        cropRect.right = Math.min(imageRect.right, cropRect.right);
        if (cropRect.left == imageRect.left && cropRect.width() < minSize) {
            cropRect.right = imageRect.left + minSize;
        }
        if (cropRect.right == imageRect.right && cropRect.width() < minSize) {
            cropRect.left = imageRect.right - minSize;
        }
        if (cropRect.top == imageRect.top && cropRect.height() < minSize) {
            cropRect.bottom = imageRect.top + minSize;
        }
        if (cropRect.bottom == imageRect.bottom && cropRect.height() < minSize) {
            cropRect.top = imageRect.bottom - minSize;
        }
    }

    /**
     * 根据xy坐标，遍历所有的矩形，找到包含点的矩形
     */
    private int findHighlightRectContainingPoint(float x, float y, List<RectF> highlightRects) {
        // Areas are searched in list order with inclusive bounds, so where areas overlap the
        // lowest index wins, and a point on a shared edge matches the first one.
        if (highlightRects == null || highlightRects.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < highlightRects.size(); i++) {
            RectF highlightRect = highlightRects.get(i);
            if (isPointInsideRect(x, y, highlightRect)) {
                return i; // 返回包含点的矩形索引
            }
        }
        return -1; // 未找到包含点的矩形
    }

    /**
     * 根据xy坐标，判断是否在矩形内
     */
    private boolean isPointInsideRect(float x, float y, RectF rect) {
        return rect.left <= x && rect.right >= x && rect.top <= y && rect.bottom >= y;
    }

    /**
     * Called after a tap with the index of the hit area, or -1 when the tap hit none.
     */
    public interface SelectedListener {
        void onAreaSelected(int index);
    }

    /**
     * 设置CropFinishListener
     */
    public void setCropFinishListener(CropFinishListener cropFinishListener) {
        this.cropFinishListener = cropFinishListener;
    }

    /**
     * 设置高亮区域
     *
     * @param areas 高亮区域列表
     */
    public void setHighLightAreas(List<RectF> areas) {
        // A null or empty list is ignored and the current areas stay; otherwise the list is
        // replaced and selection returns to the first area.
        if (areas == null || areas.isEmpty()) {
            return;
        }
        highlightAreas.clear();
        selectedIndex = 0;
        if (laidOut) {
            // Given rects are in bitmap pixels and are converted into new objects, so the caller's
            // list is not edited.
            for (int i = 0; i < areas.size(); i++) {
                highlightAreas.add(toViewRect(areas.get(i)));
            }
            invalidate();
        } else {
            // 尚未完成布局，延迟转换坐标
            // Until onLayout converts them, the list stays empty, so onDraw draws no areas and
            // touches edit emptyRect. A later call before layout replaces the pending areas.
            pendingAreas = areas;
        }
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Receives resize and move events when a touch that changed an area ends.
     */
    public void setOnPicChangeListener(PicChangeListener picChangeListener) {
        this.picChangeListener = picChangeListener;
    }
}
