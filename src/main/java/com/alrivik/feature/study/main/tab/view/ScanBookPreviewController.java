/*
 * Coordinates the book-scanning tab's capture preview: it switches bottom-menu and top-bar state
 * by scan step and window mode, animates each captured frame into the thumbnail slot, and then
 * replaces that preview with a cropped or perspective-corrected thumbnail whose shorter side is
 * 50dp. Each call to onCaptureRequested creates a new future that becomes mPreviewAnimationFuture.
 * onPreviewAnimationEnd completes that future through the stored completer and publishes the item
 * as the thumbnail. applyPreviewCorrection waits on the same future, builds the small bitmap on a
 * background task and posts it, with the page count, as the preview result. onPreviewAnimationEnd
 * ignores any future other than the current one.
 */
package com.alrivik.feature.study.main.tab.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LifecycleObserver;

import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.ComponentProvider;
import app.scan.model.BitmapHolder;
import app.util.BarHeightUtils;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.qstream.jni.QSCorrectHelper;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.main.ConfigViewAction;
import com.alrivik.feature.study.edit.task.main.MultiTakePicController;
import com.alrivik.feature.study.edit.task.main.PerspectiveAnimation;
import com.alrivik.feature.study.edit.task.main.TakePicPreview;
import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;
import com.alrivik.feature.study.main.CameraSession;
import com.alrivik.feature.study.main.book.ScanBookCaptureResolver;
import com.alrivik.feature.study.main.book.BookSmartSplitter;
import com.alrivik.feature.study.main.book.ScanBookTabManager;
import com.alrivik.feature.study.main.book.ScanBookTabManager.Step;
import com.alrivik.feature.study.main.book.ScanBookTabManager.WindowMode;
import com.alrivik.feature.study.main.book.ScanBookVModel;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.tab.config.CameraTabConfigControl;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel.MenuItemData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

import java.util.Arrays;
import java.util.HashMap;

import executor.ExecutorHolder;

import util.DimenUtil;

public class ScanBookPreviewController implements LifecycleObserver {

    /**
     * Shot count recorded by the latest capture request.
     */
    private int mProcessCount;
    private final CameraSession mCameraSession;
    private ChatContext2 mCameraViewModel;
    private ScanBookVModel mScanBookVModel;
    private WindowMode mWindowMode;
    private TakePicPreviewView mPreviewView;
    /**
     * Future for the capture that is currently animating into the thumbnail. Each capture replaces
     * it, and the correction listener clears it once it completes, provided it is still current.
     */
    private ListenableFuture<MenuItemData> mPreviewAnimationFuture;
    /**
     * Completer for mPreviewAnimationFuture. It is nulled after its first use so that the same
     * future is never set twice.
     */
    private CallbackToFutureAdapter.Completer<MenuItemData> mCompleter;
    /**
     * Created lazily by onCaptureRequested and dropped by releaseTaskManager.
     */
    private PaperTaskManager<PaperImageInfo> mPreviewTaskManager;
    private final BottomMenuVModel mBottomMenuVModel;
    private final CameraMainViewModel mTopBarVModel;

    public ScanBookPreviewController(@NonNull CameraTabConfigControl tabConfigControl, @NonNull ChatContext2 cameraViewModel, @NonNull CameraSession cameraSession, @NonNull ScanBookVModel previewVModel) {
        // Both view models are looked up once here and reused for every step change and capture.
        mBottomMenuVModel = cameraViewModel.getViewModel(BottomMenuVModel.class);
        mTopBarVModel = cameraViewModel.getViewModel(CameraMainViewModel.class);
        mCameraViewModel = cameraViewModel;
        mScanBookVModel = previewVModel;
        mCameraSession = cameraSession;
    }

    // Publishes the thumbnail once the preview animation of the given future has ended and completes that future.
    public static void onPreviewAnimationEnd(ScanBookPreviewController controller, ListenableFuture<MenuItemData> future, MenuItemData itemData, Boolean success) {
        // The identity check means an animation that ends after a newer capture has started
        // neither publishes its item nor completes the newer future.
        if (controller.mPreviewAnimationFuture == future) {
            controller.mBottomMenuVModel.getThumbnailData().post(itemData);
            CallbackToFutureAdapter.Completer<MenuItemData> completer = controller.mCompleter;
            // The completer is null when the future was already completed or cleared by the
            // correction listener.
            if (completer != null) {
                completer.set(itemData);
                controller.mCompleter = null;
            }
        }
    }

    // Keeps the completer of the current preview animation future.
    public static Object attachCompleter(ScanBookPreviewController controller, CallbackToFutureAdapter.Completer<MenuItemData> completer) {
        controller.mCompleter = completer;
        return null;
    }

    public void onTabTrigger(ICameraTabLifeCycle.TriggerFactor reason) {
        // Only a tab change creates the preview view, and only the first time. It is then added
        // once to the root view and reused by later captures.
        if (reason == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE) {
            if (mPreviewView == null) {
                CameraControlVModel cameraControlVModel = mCameraViewModel.getViewModel(CameraControlVModel.class);
                mPreviewView = new TakePicPreviewView(mCameraViewModel.getContext(), cameraControlVModel, false);
                mCameraViewModel.getViewModel(ComponentProvider.class).getRootView().addView(mPreviewView);
            }
        }
    }

    public void releaseTaskManager() {
        if (mPreviewTaskManager != null) {
            // Nulling the field after release makes the next capture build a fresh manager instead
            // of reusing the released one.
            mPreviewTaskManager.release();
            mPreviewTaskManager = null;
        }
    }

    public void onStepChanged(Step step) {
        // Steps other than IDEA and CAPTURING leave every flag unchanged.
        switch (step) {
            case IDEA:
                mBottomMenuVModel.getTabLayoutVisible().setValue(true);
                mBottomMenuVModel.getAlbumIconFlag().setValue(true);
                mBottomMenuVModel.getCompleteButtonVisible().setValue(false);
                mBottomMenuVModel.getLeftEntryVisible().setValue(false);
                mBottomMenuVModel.getRightEntryVisible().setValue(false);
                mBottomMenuVModel.getShutterEnabled().setValue(true);
                mBottomMenuVModel.getThumbnailData().setValue(null);
                mScanBookVModel.getFlagLive().setValue(true);
                mBottomMenuVModel.getThumbnailViewStyle().setValue(BottomMenuVModel.ThumbnailViewStyle.NONE);
                mTopBarVModel.getLensReady().setValue(true);
                break;
            // Entering capture hides the tab switcher and the album icon, shows the complete
            // button and a split thumbnail, and turns off the top bar's lens-ready flag and
            // preview. The shutter and flag-live values keep whatever IDEA set.
            case CAPTURING:
                mBottomMenuVModel.getTabLayoutVisible().setValue(false);
                mBottomMenuVModel.getAlbumIconFlag().setValue(false);
                mBottomMenuVModel.getCompleteButtonVisible().setValue(true);
                mBottomMenuVModel.getThumbnailViewStyle().setValue(BottomMenuVModel.ThumbnailViewStyle.SPLIT);
                mBottomMenuVModel.getRightEntryVisible().setValue(false);
                mBottomMenuVModel.getLeftEntryVisible().setValue(false);
                mTopBarVModel.getLensReady().setValue(false);
                mTopBarVModel.setPreviewEnabled(false);
                break;
        }
    }

    public void onWindowModeChanged(WindowMode mode, ChatContext2 chatCtx) {
        // The mode is stored on every call, but only CaptureMore changes view-model state.
        mWindowMode = mode;
        if (mode == WindowMode.CaptureMore) {
            // In CaptureMore the thumbnail is seeded from the file cached under action.cacheKey,
            // and the shot counter starts at action.pageNumber. For example, pageNumber 6 labels
            // the thumbnail as page 6 and calls setInitialCount(6).
            ConfigViewAction action = ScanBookCaptureResolver.getMorePicParams(chatCtx);
            ScanBookTabManager.BookCaptureMode captureMode = ScanBookCaptureResolver.resolveCaptureMode(chatCtx, ScanBookTabManager.BookCaptureMode.DOUBLE);
            String savePath = CacheEntry2.getFilePath(action.cacheKey);
            MenuItemData itemData = new MenuItemData(savePath, false);
            itemData.setPageNumber(action.pageNumber);
            mBottomMenuVModel.getThumbnailData().post(itemData);
            mScanBookVModel.setInitialCount(action.pageNumber);
            mScanBookVModel.getCaptureModeLive().setValue(captureMode);
        }
    }

    public void onCaptureRequested(Integer pageNum) {
        // The count is read before the capture runs and travels with this capture's result, so
        // later shots do not change this page's number.
        int newCount = mScanBookVModel.getShotCount();
        if (mPreviewTaskManager == null) {
            // Built on first use with a thread count of one, so preview tasks from quick
            // successive captures are handled one after another.
            mPreviewTaskManager = new PaperTaskManager.PaperTaskBuilder<PaperImageInfo>().setThreadCount(1).build();
        }
        // Each request replaces the current future. An older future that has not finished is then
        // no longer completed by onPreviewAnimationEnd.
        ListenableFuture<MenuItemData> future = mPreviewAnimationFuture = CallbackToFutureAdapter.getFuture(new CancelDialogListener(this));
        mProcessCount = newCount;
        PaperImageInfo imageInfo = new PaperImageInfo();
        // The lambda captures newCount and this call's future, which ties the captured bitmap to
        // the request that produced it.
        PaperNodeTask task = MultiTakePicController.createPreviewTask(null, "scan_document", mCameraSession, null, bitmap -> {
            onCaptureResult(this, newCount, future, bitmap);
        });
        mPreviewTaskManager.addTask(imageInfo, task);
    }

    /**
     * Turns a captured frame into a menu item carrying the page number and a fresh task id as its
     * label, then animates it toward the tab's thumbnail view. If the preview view or the
     * thumbnail view is missing, the animation is skipped and the callback receives false at once.
     */
    public static void onCaptureResult(ScanBookPreviewController controller, int count, ListenableFuture<MenuItemData> future, Pair pair) {
        // Only pair.second is read, and it must hold a BitmapHolder.
        BitmapHolder bitmap = (BitmapHolder) pair.second;
        MenuItemData itemData = new MenuItemData(bitmap.getBitmap(), false);
        itemData.setPageNumber(count);
        itemData.setLabel(PaperNodeTask.generateTaskId());
        BooleanResultCallback booleanResultCallback = new BooleanResultCallback(controller, future, itemData);
        if (controller.mPreviewView == null) {
            Logger2.debug();
            booleanResultCallback.onReceiveValue(false);
            return;
        }
        TabItem tabItem = controller.mBottomMenuVModel.getTabData().getValue();
        if (tabItem == null || tabItem.getThumbnailView() == null) {
            booleanResultCallback.onReceiveValue(false);
            return;
        }
        controller.mPreviewView.setThumbnailImageView(tabItem.getThumbnailView());
        // Unit-square corners as x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so the whole frame is animated.
        float[] points = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
        TakePicPreview.AnimationConfig config = new TakePicPreview.AnimationConfig();
        TakePicPreview.AnimationBounds animationBounds = new TakePicPreview.AnimationBounds();
        animationBounds.points = new int[]{DimenUtil.dpToPx(20), BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPx(100), DimenUtil.dpToPx(20), DimenUtil.dpToPx(200)};
        config.bounds = animationBounds;
        // The same callback object used by the early returns above is also handed to the runnable
        // given to the animation.
        controller.mPreviewView.startAnimation(TakePicPreviewView.AnimationType.PERSPECTIVE, config, itemData.thumbnail, points, null, new BubbleShowRunnable(itemData, booleanResultCallback));
    }

    /**
     * Picks the thumbnail region for a split result and schedules the corrected thumbnail for when
     * the current capture's future resolves. A null split result does nothing.
     */
    public void applyPreviewCorrection(BookSmartSplitter.SplitResult splitResult, ScanBookTabManager.BookCaptureMode captureMode, int rotation, ScanBookVModel.AB_POSITION position) {
        if (splitResult == null) {
            return;
        }
        // Normalises any angle to the range 0 to 359. For example, -90 gives ((-90 % 360) + 360) %
        // 360 = 270, and 450 gives 90.
        int correction = ((rotation % 360) + 360) % 360;
        boolean useSmartSplitPositions = false;
        float[] positions;
        if (splitResult.isSingleResult()) {
            // Detected corners are used whenever the first page has a recognition result. The
            // fixed unit-square fallback is used otherwise.
            positions = splitResult.getFirstPage() != null && splitResult.getFirstPage().getRecognitionResult() != null ?
                    splitResult.getFirstPage().getRecognitionResult().getPoints() : null;
            if (positions != null) {
                useSmartSplitPositions = true;
            } else {
                positions = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
            }
        } else {
            // A I B
            positions = splitResult.getFirstPage() != null && splitResult.getFirstPage().getRecognitionResult() != null ?
                    splitResult.getFirstPage().getRecognitionResult().getPoints() : null;
            if (positions != null) {
                useSmartSplitPositions = true;
            } else {
                // Without detected corners, a double page keeps half of the frame. AB takes y from
                // 0.5 to 1, the bottom half, and any other position takes y from 0 to 0.5, the top
                // half. The crop reads these values from indices 0, 1, 4 and 5.
                if (position == ScanBookVModel.AB_POSITION.AB) {
                    positions = new float[]{0, .5f, 1, .5f, 1, 1, 0, 1};
                } else {
                    positions = new float[]{0, 0, 1, .5f, 1, .5f, 0, .5f};
                }
            }
        }

        // The page count is read at this call, not when the future completes.
        int pageNumber = mScanBookVModel.getShotCount();
        boolean finalUseSmartResult = useSmartSplitPositions;
        ListenableFuture<MenuItemData> future = mPreviewAnimationFuture;
        // With no capture in flight, a result with a null label and no bitmap is posted so the
        // loading state is still dismissed. A negative count is left out of it.
        if (future == null) {
            HashMap<String, Object> attrs = new HashMap<>();
            Pair<String, HashMap<String, Object>> result = new Pair<>(null, attrs);
            if (pageNumber >= 0) {
                attrs.put("count", pageNumber);
            }
            attrs.put("dismiss_loading", true);
            mBottomMenuVModel.getPreviewResult().post(result);
            return;
        }
        // Snapshot of the points for the deferred task, independent of the array they came from.
        float[] copyOfPoints = Arrays.copyOf(positions, positions.length);

        // The listener runs on the ExecutorHolder executor after the animation future settles. The
        // bitmap work is then handed on to ThreadManager.
        future.addListener(() -> {
            MenuItemData itemData = null;
            try {
                itemData = future.get();
            } catch (Exception e) {
                return;
            } finally {
                // Only a still-current capture has its fields cleared, so a newer capture's future
                // and completer stay intact.
                if (future == mPreviewAnimationFuture) {
                    // clear up
                    mCompleter = null;
                    mPreviewAnimationFuture = null;
                }
            }
            MenuItemData finalItemData = itemData;
            ThreadManager.execute(() -> {
                Pair<String, HashMap<String, Object>> result = null;
                try {
                    if (finalUseSmartResult) {
                        // Detected corners get a perspective warp, while the fallback half-frame
                        // rectangles get a plain crop.
                        result = correctPerspectiveBitmap(finalItemData, copyOfPoints, correction, pageNumber);
                    } else {
                        result = cropPreviewBitmap(finalItemData, copyOfPoints, correction, pageNumber);
                    }
                } catch (Exception e) {
                    Logger2.error("", e);
                } finally {
                    // This block runs even when the bitmap step threw or returned null. A result
                    // with the item's label, the count and the dismiss flag is therefore posted in
                    // every outcome of this task.
                    if (result == null) {
                        HashMap<String, Object> attrs = new HashMap<>();
                        result = new Pair<>(finalItemData.label, attrs);
                    }
                    result.second.put("count", pageNumber);
                    result.second.put("dismiss_loading", true);
                    mBottomMenuVModel.getPreviewResult().post(result);
                }
            });
        }, ExecutorHolder.getExecutor());
    }

    /**
     * Crops the axis-aligned box from point 0 (left, top) to point 2 (right, bottom), clamped to
     * 0..1, and scales it by 50dp over the thumbnail's shorter side. For a 400x300 thumbnail with
     * the AB fallback, the box is x 0..400 and y 150..300. If 50dp is 150px, the scale is 150/300
     * = 0.5, which gives a 200x75 bitmap.
     */
    private Pair<String, HashMap<String, Object>> cropPreviewBitmap(MenuItemData finalItemData, float[] finalPositions, int correction, int pageNumber) {
        int left = (int) (Math.max(Math.min(1f, finalPositions[0]), 0) * finalItemData.thumbnail.getWidth());
        int top = (int) (Math.max(Math.min(1f, finalPositions[1]), 0) * finalItemData.thumbnail.getHeight());
        int right = (int) (Math.max(Math.min(1f, finalPositions[4]), 0) * finalItemData.thumbnail.getWidth());
        int bottom = (int) (Math.max(Math.min(1f, finalPositions[5]), 0) * finalItemData.thumbnail.getHeight());
        int min = Math.min(finalItemData.thumbnail.getWidth(), finalItemData.thumbnail.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(ResourceUtil.convertDpToPixel(50) / (float) min, ResourceUtil.convertDpToPixel(50) / (float) min);
        Bitmap bitmap = Bitmap.createBitmap(finalItemData.thumbnail, left, top, right - left, bottom - top, matrix, false);
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("bitmap", bitmap);
        return new Pair<>(finalItemData.label, attrs);
    }

    /**
     * Warps the detected quadrilateral into an upright rectangle whose shorter side is 50dp. The
     * points are measured in the frame as seen after rotating by correction, so width and height
     * swap at 90 and 270; a 400x300 thumbnail at 90 is treated as 300x400.
     */
    private Pair<String, HashMap<String, Object>> correctPerspectiveBitmap(MenuItemData finalItemData, float[] finalPositions, int correction, int pageNumber) {
        final int bw = finalItemData.thumbnail.getWidth();
        final int bh = finalItemData.thumbnail.getHeight();
        final boolean rotate90 = correction == 90 || correction == 270;
        final int cw = rotate90 ? bh : bw;
        final int ch = rotate90 ? bw : bh;
        Point[] points = new Point[4];
        for (int i = 0; i < 4; i++) {
            Point point = new Point();
            points[i] = point;
            point.x = (int) (cw * finalPositions[i * 2]);
            point.y = (int) (ch * finalPositions[i * 2 + 1]);
        }
        // size is used as the target width and height. A null size returns null, and the caller
        // then posts a result without a bitmap.
        int[] size = QSCorrectHelper.calculateWHRatio(points, 0, 0);
        if (size == null) {
            return null;
        }
        Point[] corners = new Point[4];
        corners[0] = new Point(0, 0);
        corners[1] = new Point(size[0], 0);
        corners[2] = new Point(size[0], size[1]);
        corners[3] = new Point(0, size[1]);
        // Maps the four detected points, in the same order, onto the corners of a size[0] by
        // size[1] rectangle.
        double[] homography = QSCorrectHelper.calculatePerspectiveTransform(points, corners);
        // A null or empty homography also returns null.
        if (homography != null && homography.length != 0) {
            float[] values = PerspectiveAnimation.toMatrixValues(homography);
            Matrix matrix = new Matrix();
            matrix.setValues(values);
            // The post operations apply in order: pixels to the unit square, a rotation by
            // -correction about its centre, a scale to the rotated frame cw by ch where the points
            // were measured, the warp, and finally the shrink by scale.
            Matrix toBitmap = new Matrix();
            toBitmap.postScale(1f / bw, 1f / bh);
            toBitmap.postRotate(-correction, 0.5f, 0.5f);
            toBitmap.postScale(rotate90 ? bh : bw, rotate90 ? bw : bh);
            toBitmap.postConcat(matrix);
            int min = Math.min(size[0], size[1]);
            float scale = ResourceUtil.convertDpToPixel(50) / (float) min;
            toBitmap.postScale(scale, scale);
            // Output width and height swap back at 90 and 270 so that the canvas rotation below
            // fits the bitmap.
            int bitmapW = (int) ((rotate90 ? size[1] : size[0]) * scale);
            int bitmapH = (int) ((rotate90 ? size[0] : size[1]) * scale);
            Bitmap bitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The canvas maps the warped image of size[0]*scale by size[1]*scale through the unit
            // square, turns it by +correction and stretches it to bitmapW by bitmapH.
            if (correction != 0) {
                // 图片旋转，
                Matrix matrixCanvasSet = new Matrix();
                matrixCanvasSet.postScale(1f / (size[0] * scale), 1f / (size[1] * scale));
                matrixCanvasSet.postRotate(correction, 0.5f, 0.5f);
                matrixCanvasSet.postScale(bitmapW, bitmapH);
                canvas.setMatrix(matrixCanvasSet);
            }
            canvas.drawBitmap(finalItemData.thumbnail, toBitmap, null);
            HashMap<String, Object> attrs = new HashMap<>();
            attrs.put("bitmap", bitmap);
            return new Pair<>(finalItemData.label, attrs);
        }
        return null;
    }

}
