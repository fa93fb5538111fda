/*
 * Shows a bitmap in a full-screen window with a draggable four-corner crop frame and reports the
 * chosen corners to a callback. The constructor builds the layout, starts edge detection and wires
 * drag events to a magnifier. setBitmap and onConfigurationChanged fit the image into the area
 * given by getMaxWidth and getMaxHeight, and setCropRectPoint maps normalized corners (0..1) into
 * view pixels. Rotation is stored per page index in rotateByIndex and read back on confirm.
 * Subclasses supply the container, sub-views, the drag-finished hook and the page name and spm.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.paint.widget.paint.GlassViewShadowLayout;
import com.alrivik.feature.study.main.paint.widget.paint.MagnifyingGlassView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.contract.ExtendedPageInfo;
import app.util.BarHeightUtils;
import util.DimenUtil;
import overlay.CropOverlayHost;

import java.util.Arrays;
import java.util.Map;

public abstract class AbsImageCropWindow extends AbsWindow implements ExtendedPageInfo {

    /**
     * Hosts the crop view and the magnifier; it takes the remaining vertical space of the content
     * layout.
     */
    protected FrameLayout cropContainer;
    protected CropContext cropContext;

    protected Bitmap sourceBitmap;
    /**
     * Corner model shared by the crop view, the detection callback and setCropRectPoint; corners
     * are kept in view pixels, including the margin.
     */
    protected CropQuad cropRectModel;
    /**
     * Size of the fitted image in pixels, without the margin around it; setCropRectPoint and
     * getModifiedCropRect depend on these being set first.
     */
    protected int cropImageWidth, cropImageHeight;
    /**
     * Last result delivered by edge detection; null until the callback runs.
     */
    private CropPointHolder cropResult;

    /**
     * When true, confirmCrop keeps the window open behind a loading view instead of exiting.
     */
    protected boolean showLoadingAfterConfirm = false;

    /**
     * Rotation in degrees for each page index; a missing key reads as 0.
     */
    private final SparseIntArray rotateByIndex = new SparseIntArray();

    private CameraLoadingView loadingView;

    private IrregularRectCropView cropView;

    /**
     * Square magnifier shown only while a corner is being dragged.
     */
    private final GlassViewShadowLayout glassLayout;

    protected AbsImageCropWindow(Context context, CropContext cropContext) {
        super(context);
        this.cropContext = cropContext;
        this.setWindowNickName("base_image_crop");
        this.setWindowGroup("camera");
        final LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.getLayerContainer().addView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        createCropContainer(context, contentLayout);
        setEnableSwipeGesture(false);
        // Seeds the starting rotation before any extra layout or the magnifier reads
        // getCurrentRotate.
        rotateByIndex.put(getIndex(), cropContext.getRotation());
        // With a top tab, the extra layout goes above the crop container; otherwise it is added
        // below it further down.
        if (isRotateEnabled() && isPageTabInTop()) {
            addExtraLayout(context, contentLayout);
        }
        Bitmap bitmap = cropContext.getBitmap();
        // cropRectModel is created before detection is posted, so the result is never lost. It is
        // also kept in cropResult.
        cropRectModel = new CropQuad();
        CropSnapHelper.detectCropLines(bitmap, cropContext.getDetectInput(), cropContext.getDetectOptions(),
                new ValueCallback<CropPointHolder>() {
                    @Override
                    public void onReceiveValue(CropPointHolder value) {
                        cropResult = value;
                        CropQuad quad = cropRectModel;
                        if (quad != null) {
                            // Pushes detected corners into the model that the crop view draws.
                            quad.setCropInfo(cropResult);
                        }
                    }
                });
        cropContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // Height 0 with weight 1 gives the container whatever height the other children leave.
        containerParams.weight = 1.0f;
        contentLayout.addView(cropContainer, containerParams);
        cropView = new IrregularRectCropView(getContext(), cropRectModel);
        // Without a bitmap the crop view is still added, but no drawable or size is set.
        if (bitmap != null) {
            setBitmap(bitmap, getContext());
            setCropLoading(false);
        }
        cropContainer.addView(cropView);
        if (isRotateEnabled() && !isPageTabInTop()) {
            addExtraLayout(context, contentLayout);
        }
        glassLayout = new GlassViewShadowLayout(context);
        glassLayout.setOnMagnifyScaleValueListener(new MagnifyingGlassView.OnMagnifyScaleValueListener() {

            @Override
            public float getMagnifyScale() {
                // Fixed zoom of 1.3 for the magnified region.
                return 1.3f;
            }

            @Override
            public int getRotate() {
                // Keeps the magnified content turned the same way as the current page rotation.
                return getCurrentRotate();
            }
        });
        // 144dp square magnifier inside the crop container.
        cropContainer.addView(glassLayout, DimenUtil.dp(144.0f), DimenUtil.dp(144.0f));

        cropView.setDragListener(new CropViewController(this));
        glassLayout.setVisibility(View.GONE);
        glassLayout.setViewDrawListenerList(Arrays.asList(new CropOverlayHost[]{cropView}));
        glassLayout.addDrawListener(cropView);
        cropView.setDragListener(new CropStateListener() {
            @Override
            public void alignCropView(boolean showLeft, boolean showRight) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) glassLayout.getLayoutParams();
                // Gravity is START when showRight is true and END otherwise.
                if (showRight) {
                    layoutParams.gravity = Gravity.START;
                } else {
                    layoutParams.gravity = Gravity.END;
                }
                glassLayout.setLayoutParams(layoutParams);
                glassLayout.invalidate();
            }

            @Override
            public void showCropView(boolean showLeft) {
                glassLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideCropView(boolean isConfirm, boolean isMultiple) {
                // The subclass hook runs before the magnifier is hidden.
                onCropDragFinished(isConfirm, isMultiple);
                glassLayout.setVisibility(View.GONE);
            }
        });
        addCropSubViews(context, contentLayout);
        setEnableSwipeGesture(false);
        initViews();
    }

    abstract protected FrameLayout createCropContainer(Context context, LinearLayout layout);

    abstract protected void addCropSubViews(Context context, LinearLayout contentLayout);

    abstract protected void initViews();

    protected abstract void onCropDragFinished(boolean isCropConfirmed, boolean switchToBottom);


    /**
     * Expects eight floats as x,y pairs for corners 0 to 3, normalized to the image. Each value is
     * clamped, then scaled by the image size and offset by the margin, e.g. (0.5, 0.25) on a
     * 750x1500 image becomes (375 + m, 375 + m) with margin m. Any other length or null falls back
     * to a frame over the whole image.
     */
    private void setCropRectPoint(float[] pointData) {
        int borderShift = CropSpacing.getSpacing6();
        float cropSpaceLeft = CropSpacing.getSpacing8();
        if (pointData != null && pointData.length == 8) {
            pointData = clampCropPoints(pointData);
            cropRectModel.setCorner(0, pointData[0] * cropImageWidth + cropSpaceLeft, pointData[1] * cropImageHeight + cropSpaceLeft)
                    .setCorner(1, pointData[2] * cropImageWidth + cropSpaceLeft, pointData[3] * cropImageHeight + cropSpaceLeft)
                    .setCorner(2, pointData[4] * cropImageWidth + cropSpaceLeft, pointData[5] * cropImageHeight + cropSpaceLeft)
                    .setCorner(3, pointData[6] * cropImageWidth + cropSpaceLeft, pointData[7] * cropImageHeight + cropSpaceLeft);
        } else {
            // 无有效的归一化坐标时，使用整张图片作为裁剪区域
            float cropSpaceTop = cropSpaceLeft + borderShift;
            // Fallback order is top-left, top-right, bottom-right, bottom-left, shifted by the
            // border amount.
            cropRectModel.setCorner(0, cropSpaceTop, cropSpaceTop)
                    .setCorner(1, cropImageWidth - cropSpaceLeft + borderShift, cropSpaceTop)
                    .setCorner(2, cropImageWidth - cropSpaceLeft + borderShift, cropImageHeight - cropSpaceLeft + borderShift)
                    .setCorner(3, cropSpaceTop, cropImageHeight - cropSpaceLeft + borderShift);
        }
    }

    protected void rotateCropView() {
        // Java's % keeps the sign, so each call turns the page 90 degrees the other way and stays
        // in -270..0: 0 gives -90, -90 gives -180, and -270 gives -360 % 360 = 0.
        int rotationAngle = (getCurrentRotate() - 90) % 360;
        rotateByIndex.put(getIndex(), rotationAngle);
        getCropView().rotateAndFit(
                rotationAngle,
                getMaxWidth(), getMaxHeight()
        );
    }

    protected void setBitmap(Bitmap bitmap, Context context) {
        this.sourceBitmap = bitmap;
        DimenUtil.dp(22.0f);
        int maxWidth = getMaxWidth(),
                maxHeight = getMaxHeight();
        // Fit scale is the smaller of the two ratios, so the whole image fits. For example, a
        // 1000x2000 bitmap in 1000x1500 gives min(0.75, 1.0) = 0.75, so the image becomes
        // 750x1500.
        float scale = Math.min((float) maxHeight / bitmap.getHeight(),
                (float) maxWidth / bitmap.getWidth());
        cropImageWidth = (int) (bitmap.getWidth() * scale);
        cropImageHeight = (int) (bitmap.getHeight() * scale);
        int cropSpaceLeft = CropSpacing.getSpacing8();
        // Uses the context's stored normalized rect; this must run after cropImageWidth and
        // cropImageHeight are set.
        setCropRectPoint(cropContext.getCropRect());
        // Limits dragging to the drawn image, which is offset by the margin on the top and left.
        cropRectModel.setCropBounds(new RectF(cropSpaceLeft, cropSpaceLeft, cropSpaceLeft + cropImageWidth, cropSpaceLeft + cropImageHeight));
        Bitmap scale1 = BitmapFactoryUtils.scaleBitmap(bitmap, cropImageWidth, cropImageHeight, true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), scale1);
        bitmapDrawable.setBounds(cropSpaceLeft, cropSpaceLeft,
                cropSpaceLeft + cropImageWidth,
                cropSpaceLeft + cropImageHeight);
        // View size is the image plus the margin on both sides.
        int width = cropSpaceLeft + cropSpaceLeft + cropImageWidth,
                height = cropSpaceLeft + cropSpaceLeft + cropImageHeight;
        cropView.setBitmapDrawable(bitmapDrawable);
        cropView.setViewSize(width, height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        cropView.setLayoutParams(layoutParams);
    }

    protected void setCropLoading(boolean loading) {

    }

    /**
     * Redraws only when the crop view exists; the model is updated either way.
     */
    protected void updateCropRect(float[] cropPoints) {
        setCropRectPoint(cropPoints);
        if (cropView != null) {
            cropView.invalidate();
        }
    }

    protected boolean isRotateEnabled() {
        return false;
    }

    protected void addExtraLayout(Context context, LinearLayout parent) {
    }

    /**
     * Creates a new loading view each call and adds it over the whole window layer.
     */
    protected void showLoadingView() {
        loadingView = new CameraLoadingView(getContext());
        loadingView.setMaskEnabled(true);
        loadingView.setBottomPadding(DimenUtil.dp(40.0f));
        loadingView.setLoadingText(ResourceUtil.getString(R.string.AbsImageCropWindow_73cbb675));
        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        loadingView.startLoading();
    }

    public IrregularRectCropView getCropView() {
        return cropView;
    }

    protected int getCurrentRotate() {
        // Reads the entry for this page; a page that was never stored reads as 0.
        return rotateByIndex.get(getIndex());
    }

    /**
     * Rotates normalized corners about the image center (0.5, 0.5), then rotates the array by
     * |degree|/90 corners so the first corner is again the top-left after turning. Example at -90:
     * corner 0 (0,0) maps to (0,1) and corner 1 (1,0) maps to (0,0). shiftNum is 2, so the result
     * starts at dst[2], the new top-left. Zero rotation, null or a length other than eight are
     * returned unchanged.
     */
    protected float[] rotateCropPoints(int degree, float[] originPoints) {
        int userRotate = degree % 360;
        if (userRotate == 0 || originPoints == null || originPoints.length != 8) {
            return originPoints;
        }
        float[] dst = new float[originPoints.length];
        Matrix matrix = new Matrix();
        matrix.setRotate(userRotate, 0.5f, 0.5f);
        matrix.mapPoints(dst, originPoints);
        float[] result = new float[originPoints.length];
        int rotateNum = Math.abs(userRotate) / 90;
        int shiftNum = rotateNum * 2;
        int start = 0;
        for (int i = shiftNum; i < originPoints.length; i++, start++) {
            result[start] = dst[i];
        }
        for (int i = 0; i < shiftNum; i++, start++) {
            result[start] = dst[i];
        }
        return result;
    }

    public void dismissLoadingView() {
        // Posted to the UI thread so it can be called from any thread; the view is hidden, not
        // removed.
        ThreadManager.runOnUiThread(() -> {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    protected int getIndex() {
        // Base window uses one page at index 0; it is the key for rotateByIndex.
        return 0;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only re-lays out after a bitmap has been set.
        if (sourceBitmap != null) {
            Context context = getContext();
            Bitmap bitmap = sourceBitmap;
            int maxWidth = getMaxWidth(),
                    maxHeight = getMaxHeight();
            float scale = Math.min((float) maxHeight / bitmap.getHeight(),
                    (float) maxWidth / bitmap.getWidth());
            // The current selection is read in normalized form before the image size fields
            // change. It is then remapped to the new size through setCropRectPoint rather than the
            // context's original rect.
            float[] points = cropView.getRect().getNormalizedCorners();
            cropImageWidth = (int) (bitmap.getWidth() * scale);
            cropImageHeight = (int) (bitmap.getHeight() * scale);
            int cropSpaceLeft = CropSpacing.getSpacing8();
            setCropRectPoint(points);
            cropRectModel.setCropBounds(new RectF(cropSpaceLeft, cropSpaceLeft, cropSpaceLeft + cropImageWidth, cropSpaceLeft + cropImageHeight));
            Bitmap scale1 = BitmapFactoryUtils.scaleBitmap(bitmap, cropImageWidth, cropImageHeight, true);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), scale1);
            bitmapDrawable.setBounds(cropSpaceLeft, cropSpaceLeft,
                    cropSpaceLeft + cropImageWidth,
                    cropSpaceLeft + cropImageHeight);
            int width = cropSpaceLeft + cropSpaceLeft + cropImageWidth,
                    height = cropSpaceLeft + cropSpaceLeft + cropImageHeight;
            cropView.setBitmapDrawable(bitmapDrawable);
            cropView.setViewSize(width, height);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER;
            cropView.setLayoutParams(layoutParams);
        }
    }

    protected int getMaxWidth() {
        int cropSpace = DimenUtil.dp(22.0f);
        // Screen width less 22dp on each side.
        return DeviceInfo3.screenUtil.getScreenWidth() - cropSpace * 2;
    }

    protected int getMaxHeight() {
        // Page count is 0 unless the context is a DefaultMultiCropContext with a non-null page
        // list.
        final int size = cropContext instanceof DefaultMultiCropContext
                && ((DefaultMultiCropContext) cropContext).getPages() != null ?
                ((DefaultMultiCropContext) cropContext).getPages().size() : 0;
        // With exactly one page, 180dp is reserved below the bars; in every other case 230dp is
        // reserved.
        if (size == 1) {
            return DeviceInfo3.screenUtil.getScreenHeight()
                    - BarHeightUtils.getStatusBarHeight()
                    - BarHeightUtils.getNavigationBarHeight(getContext())
                    - DimenUtil.dp(180.0f);
        }
        return DeviceInfo3.screenUtil.getScreenHeight()
                - BarHeightUtils.getStatusBarHeight()
                - BarHeightUtils.getNavigationBarHeight(getContext())
                - DimenUtil.dp(230.0f);
    }

    protected float[] getModifiedCropRect() {
        // Corners normalized to the image; confirmCrop sends this both as it is and rotated.
        return cropRectModel.getNormalizedCorners();
    }

    @Override
    public abstract String getPageName();

    @Override
    public abstract String getSpm();

    protected void cancelCrop() {
        if (cropContext.getCallback() != null) {
            // Reports a cancel with no corners and rotation 0, then exits the window.
            cropContext.getCallback().onResult(
                    false,
                    null,
                    0,
                    null, this.cropContext);
        }
        getUICallbacks().onWindowExitEvent(false);
    }

    protected void confirmCrop() {
        if (cropContext.getCallback() != null) {
            // Passes the normalized corners, the current rotation and the same corners rotated by
            // that angle.
            cropContext.getCallback().onResult(
                    true,
                    getModifiedCropRect(),
                    getCurrentRotate(), rotateCropPoints(getCurrentRotate(), getModifiedCropRect()), this.cropContext);
        }
        // With the loading flag set, the window stays and relies on dismissLoadingView or a later
        // exit.
        if (showLoadingAfterConfirm) {
            showLoadingView();
        } else {
            getUICallbacks().onWindowExitEvent(false);
        }
    }

    @Override
    public Map<String, String> getExtras() {
        if (cropContext != null) {
            return cropContext.getExtras();
        }
        // No extras when there is no crop context.
        return null;
    }

    /**
     * 每个页签的对应的 页签在不在最顶层
     * True 在最顶层
     * False 反之
     */
    protected boolean isPageTabInTop() {
        return true;
    }

    /**
     * Has to be set before confirmCrop to have effect.
     */
    public void setShowLoadingAfterConfirm(boolean ShowLoadingAfterConfirm) {
        this.showLoadingAfterConfirm = ShowLoadingAfterConfirm;
    }

    /**
     * Copies up to eight values into a new array and clamps each to 0..1. NaN fails both tests and
     * becomes 1. Input longer than eight would overflow the result, so callers pass exactly eight.
     */
    protected float[] clampCropPoints(float[] points) {
        float[] result = new float[8];
        for (int i = 0; i < points.length; i++) {
            final float point = points[i];
            if (point >= 0 && point <= 1) {
                result[i] = point;
            } else if (point < 0) {
                result[i] = 0f;
            } else {
                result[i] = 1f;
            }
        }
        return result;
    }

    /** The glassLayout of absImageCropWindow; for the helper classes that work on it. */
    static GlassViewShadowLayout getGlassLayout(AbsImageCropWindow owner) {
        return owner.glassLayout;
    }
}
