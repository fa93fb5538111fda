/*
 * Shows one page image in a tiled, zoomable view inside a frame that also holds a plain image view
 * for comparing against the original, a tool overlay and, when needed, a highlight animation view.
 * loadPage points the zoomable view at the cached file for a page. When the view first reports
 * ready, the listener records the starting scale, passes the image's on-screen bounds to the tool
 * overlay and tries any queued highlight guide. Only containsImage queues a guide, and it runs
 * only once the image is ready and laid out, the file is still the same and its action is offered
 * in the bottom panel. switchPage decodes the visible part of the source file on a worker thread
 * and shows it for comparison until hideToolbar swaps back and recycles that bitmap.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.FilterConfigCmsModel;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.animation.MaskHighLightAnimationView;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;
import com.alrivik.feature.study.imageocr.view.TargetViewParent;
import com.alrivik.feature.study.result.imagebg.region.SkiaImageDecoder;
import com.alrivik.feature.study.result.imagebg.region.SkiaImageRegionDecoder;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.feature.study.result.imagebg.region.DecoderFactory;
import com.alrivik.feature.study.result.imagebg.region.ImageSource;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

import imaging.BitmapEffects;

import paper.edit.task.HighLightGuide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PaperImageRegionDecoderContainer extends AbsPaperImageViewContainer {

    /**
     * Reset to false by loadPage before a new image is set, and set true by the ready listener the
     * first time that image reports ready.
     */
    private boolean imageReady;
    @NonNull
    private final SubsamplingScaleImageView imageView;
    private final ImageView originImageView;
    /**
     * True while originImageView shows the decoded comparison bitmap and the zoomable view is
     * invisible.
     */
    private boolean showingOriginCompare;
    /**
     * Raised by switchPage and cleared by hideToolbar; the posted result of a decode checks it, so
     * a decode that finishes after hideToolbar recycles its bitmap instead of showing it.
     */
    private boolean originCompareRequested;
    /**
     * Zero until the first image is ready; containsImage compares it with initialScale, so a guide
     * is only queued while the user has not zoomed away from the starting scale.
     */
    private float currentScale = 0;
    private float initialScale = 0;
    /**
     * Path passed to the zoomable view by the latest loadPage; a guide for any other path is
     * dropped.
     */
    private String currentImagePath;
    private final ImagePreviewToolContianer toolContainer;
    private final CyleRioViewModel viewModel;
    /**
     * Queued by containsImage until it can start; activeGuide holds the running one, and
     * dismissHighLight clears both.
     */
    private HighLightGuide pendingGuide;
    private HighLightGuide activeGuide;
    private MaskHighLightAnimationView highLightAnimationView;
    private TargetViewParent targetViewParent;

    public PaperImageRegionDecoderContainer(@NonNull Context context, CyleRioViewModel viewModel) {
        super(context);

        targetViewParent = new TargetViewParent(context);
        imageView = new SubsamplingScaleImageView(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With the config flag on, both whole-image and region decoding use the Skia-backed
        // decoders in ARGB_8888; otherwise no factories are set here.
        if (FilterConfigCmsModel.isSkiaDecoderEnabled()) {
            imageView.setBitmapDecoderFactory(new DecoderFactory<>(SkiaImageDecoder.class, Bitmap.Config.ARGB_8888));
            imageView.setRegionDecoderFactory(new DecoderFactory<>(SkiaImageRegionDecoder.class, Bitmap.Config.ARGB_8888));

        }
        this.viewModel = viewModel;
        imageView.setMinimumScaleType(6);
        imageView.setOnStateChangedListener(new SubsamplingScaleImageView.StateChangedListener() {
            @Override
            public void onScaleChanged(float newScale, int origin) {
                // Only the scale is tracked; centre changes are ignored.
                currentScale = newScale;
            }

            @Override
            public void onCenterChanged(PointF newCenter, int origin) {

            }
        });
        imageView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A queued guide needs a measured size for its mask, so each layout with a
                // non-zero width retries it; startPendingHighLight checks readiness itself.
                if (imageView.getMeasuredWidth() > 0) {
                    startPendingHighLight();
                }
            }
        });


        // The zoomable view is wrapped in targetViewParent, and the children are stacked in order,
        // so the comparison view and the tool overlay draw above the image.
        targetViewParent.addView(imageView);
        addView(targetViewParent, layoutParams);
        originImageView = new ImageView(context);
        originImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(originImageView, layoutParams);
        toolContainer = new ImagePreviewToolContianer(context, viewModel);
        addView(toolContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    private void bindHighLightGuide(HighLightGuide highLightGuide) {
        viewModel.getFunctionFlashEvent().send(highLightGuide.getActionType());
    }

    private boolean startPendingHighLight() {
        if (!imageReady || initialScale == 0 || imageView.getMeasuredWidth() == 0) {
            return false;
        }

        if (pendingGuide == null) {
            return false;
        }
        final HighLightGuide highLightGuide = pendingGuide;
        pendingGuide = null;

        if (!TextUtils.equals(highLightGuide.getImagePath(), currentImagePath)) {
            return false;
        }

        // Action types that can be highlighted for the items currently shown in the panel
        List<Integer> showingActionIdList = new ArrayList<>();
        List<Level2BottomPanel.ItemData> items = viewModel.getBottomPanelItems().getValue();
        if (items == null) {
            return false;
        }
        for (Level2BottomPanel.ItemData itemData : items) {
            if (itemData.action == 16) {
                showingActionIdList.add(64);
            } else if (itemData.action == 15) {
                showingActionIdList.add(1024);
            } else if (itemData.action == 25) {
                showingActionIdList.add(2073);
            }
        }
        if (!showingActionIdList.contains(highLightGuide.getActionType())) {
            return false;
        }

        // The mask takes the zoomable view's current measured size.
        final int[] maskSize = { imageView.getMeasuredWidth(), imageView.getMeasuredHeight() };
        activeGuide = highLightGuide;

        createAnimationView();
        highLightAnimationView.setHighLightInfo(
                highLightGuide.getImagePath(),
                highLightGuide.getMaskData(),
                highLightGuide.getGuideData()
        );

        // Each animation step sends the guide's action type through the function-flash event.
        highLightAnimationView.setOnAnimationStep(() -> bindHighLightGuide(highLightGuide));
        // On a failed start the dismissal is posted to the view's message queue instead of running
        // inside the callback; on success a trigger stat is reported with the edit context's base
        // parameters.
        highLightAnimationView.start(maskSize, startSuccess -> {
            if (startSuccess != Boolean.TRUE) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        dismissHighLight();
                    }
                });
            } else {
                CyleRioStat.reportAnimationGuideTrigger(highLightGuide.getActionType(), viewModel.getEditContext().buildBaseParams());
            }
        });
        return true;
    }

    /** Called by the animator listener when the highlight animation starts. */
    static void showHighLightAnimation(PaperImageRegionDecoderContainer container) {
        container.showHighLightAnimationView();
    }

    /** Called by the animator listener when the highlight animation ends or is cancelled. */
    static void tryDismissHighLight(PaperImageRegionDecoderContainer container) {
        container.dismissHighLight();
    }

    /**
     * Returns false without touching any view when no guide is active or pending. It returns true
     * only when an animation view existed; that view is hidden, detached from the field and
     * destroyed on a later message turn.
     */
    private synchronized boolean dismissHighLight() {
        if (activeGuide == null && pendingGuide == null) {
            return false;
        }
        activeGuide = null;
        pendingGuide = null;
        if (highLightAnimationView != null) {
            imageView.setVisibility(VISIBLE);
            highLightAnimationView.setVisibility(GONE);
            final MaskHighLightAnimationView view = highLightAnimationView;
            highLightAnimationView = null;
            post(new Runnable() {
                @Override
                public void run() {
                    view.destroy();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Shows the highlight mask view in place of the image view.
     */
    synchronized void showHighLightAnimationView() {
        if (highLightAnimationView != null) {
            highLightAnimationView.setVisibility(VISIBLE);
            imageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * The animation view is created lazily and reused; added after the other children, it draws
     * above them.
     */
    private void createAnimationView() {
        if (highLightAnimationView == null) {
            highLightAnimationView = new MaskHighLightAnimationView(getContext(), 0, ThreadManager.getMainHandler());
            highLightAnimationView.setAnimatorListener(new HighLightAnimatorListener(this));
            addView(highLightAnimationView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void clearPages() {
        // A null flash event is posted only when a highlight view was actually torn down.
        if (dismissHighLight()) {
            viewModel.getFunctionFlashEvent().post(null);
        }
    }

    @Override
    public void setEditable(boolean editable) {
        if (editable) {
            toolContainer.setVisibility(VISIBLE);
        } else {
            toolContainer.setVisibility(GONE);
        }
    }

    @Override
    public void release() {
        toolContainer.release();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return imageView.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return imageView.canScrollVertically(direction);
    }

    @Override
    public void hideToolbar() {
        // The request is cleared even when no comparison is showing, so a decode still in flight
        // recycles its result.
        originCompareRequested = false;
        if (!showingOriginCompare) {
            return;
        }
        showingOriginCompare = false;
        imageView.setVisibility(VISIBLE);
        originImageView.setVisibility(INVISIBLE);

        // The bitmap is detached from the ImageView before it is recycled, so the view never holds
        // a recycled bitmap.
        if (originImageView.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) originImageView.getDrawable()).getBitmap();
            originImageView.setImageBitmap(null);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public boolean containsImage(HighLightGuide highLightGuide) {
        // No highlight starts while the comparison image covers the zoomable view.
        if (showingOriginCompare) {
            return false;
        }
        // Before the image is ready the guide stays queued, for the ready listener or a layout
        // pass to retry; once the user has zoomed, it is refused without queueing.
        if (!imageReady || currentScale == initialScale) {
            pendingGuide = highLightGuide;
            return startPendingHighLight();
        } else {
            return false;
        }
    }

    @Override
    public void setPageListener(final PaperImagePreviewViewModel<PaperPage2> listener) {
        // Clearing both ids makes the next loadPage reload even a page shown before.
        imageView.resetState(true);
        currentImageId = null;
        currentPageId = null;
    }

    @Override
    public void loadPage(final PaperPage2 page, @NonNull final PaperImagePreviewViewModel listener, StatefulPageView.State state, final ValueCallback<Boolean> callback) {
        // A page already set on the view reports true at once, even if its ready callback has not
        // fired yet.
        if (TextUtils.equals(currentImageId, page.getId())) {
            if (callback != null) {
                callback.onReceiveValue(true);
            }
            return;
        } else if (TextUtils.equals(currentPageId, page.getId())) {
            if (callback != null) {
                callback.onReceiveValue(true);
            }
            return;
        }

        currentPageId = page.getId();
        String entryPath = CyleRioHelper.getCacheFilePath(page.getId());
        final SubsamplingScaleImageView imageView = this.imageView;
        // With no cached file the load reports false and currentImageId keeps the previous page.
        if (TextUtils.isEmpty(entryPath)) {
            if (callback != null) {
                callback.onReceiveValue(false);
            }
            currentPageId = null;
            return;
        } else {
            // imageReady is cleared before the new source is set, so startPendingHighLight refuses
            // to run on the old image's layout.
            imageReady = false;
            currentImagePath = entryPath;
            ImageSource imageSource = ImageSource.fromPath(entryPath);
            imageView.setImage(imageSource);
            toolContainer.resetState();
            // The ready callback may fire more than once; the imageReady check limits setup to the
            // first time. The display matrix maps the source bounds to view coordinates; for a
            // 2000x1000 image and a matrix that scales by 0.5 with no offset, the overlay gets (0,
            // 0, 1000, 500).
            imageView.setImageReadyListener((width, height) -> {
                if (imageView.isReady() && !imageReady) {
                    initialScale = imageView.getScale();
                    currentScale = initialScale;
                    Matrix matrix = new Matrix();
                    imageView.getDisplayMatrix(matrix);
                    RectF imageRect = new RectF(0, 0, width, height);
                    matrix.mapRect(imageRect);
                    toolContainer.setHighlightRect(imageRect);
                    imageReady = true;
                    if (callback != null) {
                        callback.onReceiveValue(true);
                    }
                    startPendingHighLight();
                }
            });
            imageView.setOnScaleStateChangeListener(new ScaleStateChangeListener(this));
        }
        // The id is set right away, while the callback fires later from the ready listener.
        currentImageId = page.getId();
        currentPageId = null;
    }

    @Override
    public Matrix getActualMatrix() {
        return imageView.getImageMatrix();
    }

    @Override
    public void refresh() {
        toolContainer.refresh();
    }

    @Override
    public void switchPage(final PaperPage2 page, final int transformOrientation) {
        if (!imageView.isReady()) {
            return;
        }
        // The request is raised before the showing check, so calling again while a comparison is
        // shown keeps it up.
        originCompareRequested = true;
        if (showingOriginCompare) {
            return;
        }
        final int imageSWidth = imageView.getSWidth();
        final int imageSHeight = imageView.getSHeight();
        final int viewMeasuredWidth = imageView.getWidth();
        Rect sRect = new Rect();
        imageView.getVisibleSourceRect(sRect);
        final RectF imageRect = new RectF();
        if (sRect.width() == 0 || sRect.height() == 0) {
            return;
        }
        // The visible source area becomes fractions of the image, so it can be cut from a file of
        // another size; a visible rect of (500, 0, 1500, 1000) in a 2000x1000 image gives (0.25,
        // 0, 0.75, 1).
        imageRect.set(
                (float) sRect.left / imageSWidth,
                (float) sRect.top / imageSHeight,
                (float) sRect.right / imageSWidth,
                (float) sRect.bottom / imageSHeight
        );
        final String sourcePath = CacheEntry2.getFilePath(page.getId());
        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }
        // The page's orientation and the file's own rotation are added; when the sum is non-zero
        // the fractions go through rotateRect and the decoded bitmap through rotateBitmap by that
        // angle.
        final int orientation = transformOrientation + BitmapEffects.getRotation(sourcePath);
        final RectF transformRect = orientation != 0 ? BitmapEffects.rotateRect(imageRect, orientation) : imageRect;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // A bounds-only decode reads the file size without allocating pixels; a zero
                    // size ends the worker without showing anything.
                    BitmapFactory.decodeFile(sourcePath, options);
                    if (options.outWidth == 0 || options.outHeight == 0) {
                        return;
                    }
                    Rect region = new Rect();
                    // Left and top are floored and right and bottom ceiled, then clamped to the
                    // file; on a 3000-pixel-wide file, 0.25 to 0.75 gives columns 750 to 2250.
                    region.set(
                            (int) Math.max(0.0, Math.floor(transformRect.left * options.outWidth)),
                            (int) Math.max(0.0, Math.floor(transformRect.top * options.outHeight)),
                            (int) Math.min(options.outWidth, Math.ceil(transformRect.right * options.outWidth)),
                            (int) Math.min(options.outHeight, Math.ceil(transformRect.bottom * options.outHeight))
                    );
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(sourcePath, false);
                    options.inJustDecodeBounds = false;
                    // Integer division; a 1500-pixel region in a 1080-pixel view gives 1, and a
                    // region narrower than the view gives 0, which BitmapFactory treats as no
                    // subsampling.
                    options.inSampleSize = region.width() / viewMeasuredWidth;
                    Bitmap bitmap = decoder.decodeRegion(new Rect(region), options);
                    decoder.recycle();
                    final Bitmap fixedBitmap = orientation != 0 ? BitmapEffects.rotateBitmap(bitmap, orientation) : bitmap;
                    // View changes are posted to the UI thread, and the request flag is read there
                    // at the time the result arrives.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (originCompareRequested) {
                                showingOriginCompare = true;
                                imageView.setVisibility(INVISIBLE);
                                originImageView.setImageBitmap(fixedBitmap);
                                originImageView.setVisibility(VISIBLE);
                            } else {
                                if (fixedBitmap != null) {
                                    fixedBitmap.recycle();
                                }
                            }
                        }
                    });

                } catch (IOException e) {
                    // Only IOException is caught; the error is reported and nothing is shown.
                    Logger2.reportError();
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void showLoadingState() {
        // The tool overlay is hidden while a page loads and refreshed once loading ends.
        toolContainer.hide();
    }

    @Override
    public void hideLoadingState() {
        toolContainer.refresh();
    }

    @Override
    public void setCompareButtonEnable(boolean enable) {
        if (enable) {
            toolContainer.enableShowCompareButton();
        } else {
            toolContainer.disableShowCompareButton();
        }
    }

    @Override
    public SubsamplingScaleImageView getActualView() {
        return imageView;
    }

    @Override
    public TargetViewParent getTargetViewParent() {
        return targetViewParent;
    }

    /** The toolContainer of paperImageRegionDecoderContainer; for the helper classes that work on it. */
    static ImagePreviewToolContianer getToolContainer(PaperImageRegionDecoderContainer owner) {
        return owner.toolContainer;
    }
}
