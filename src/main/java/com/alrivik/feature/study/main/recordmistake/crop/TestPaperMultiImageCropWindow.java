/*
 * A multi-image crop window for test papers that reacts to the finish action in one of two ways.
 * If nothing is pending, it shows a toast chosen by crop type. Otherwise it turns each effective
 * page into two cache entries: one pointing at the source image and one holding a
 * perspective-corrected bitmap. The pages run through a reactive chain on the ThreadManager
 * executor, and both lists reach the MistakeCropEditor's listener on the Android main thread
 * before the loading view is dismissed. Subscriptions are collected and disposed when the window
 * detaches.
 */
package com.alrivik.feature.study.main.recordmistake.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.Toast;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.crop.CropContext;
import com.alrivik.feature.study.edit.crop.CropContext2;
import com.alrivik.feature.study.edit.crop.MultiImageCropWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.thread.ThreadManager;

import app.study.process.WordEditTask;


import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;


import trace.TraceContext;

import algorithm.AlgorithmResult2;

import reactive.Single;

public class TestPaperMultiImageCropWindow extends MultiImageCropWindow {
    /**
     * Each method offers its call to this hook first; if InstrumentAPI.support accepts the id, the
     * body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * 裁剪结束后统一管理异步任务
     */
    private final List<Disposable> disposables = new ArrayList<>();

    public TestPaperMultiImageCropWindow(Context context, CropContext2 cropContext, WindowManager2 windowManager) {
        super(context, cropContext, windowManager);
    }

    /**
     * Rethrows anything cropStep throws, checked exceptions included, unchanged and unwrapped, via
     * sneakyThrow.
     */
    public static void runCropStep(String step) {
        try {
            cropStep(step);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    private static void cropStep(String step) throws Exception {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!disposables.isEmpty()) {
            for (Disposable disposable : disposables) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    @Override
    protected void openResultWindow(WordEditTask singleWordEditTask) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, singleWordEditTask});
            return;
        }
        // With no pending tasks nothing is cropped; after 500 ms a toast picked by crop type
        // ("word", "pictureword", "table", or a default) is shown and the loading view dismissed.
        if (cropContext instanceof CropContext2 && !hasPendingTasks((CropContext2) cropContext)) {
            ThreadManager.postDelayed(2, () -> {
                CropContext cropContext = TestPaperMultiImageCropWindow.this.cropContext;
                if ("word".equals(cropContext.getCropType())) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TestPaperMultiImageCropWindow_13944f8c), Toast.LENGTH_SHORT);
                } else if ("pictureword".equals(cropContext.getCropType())) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TestPaperMultiImageCropWindow_247240e6), Toast.LENGTH_SHORT);
                } else if ("table".equals(cropContext.getCropType())) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TestPaperMultiImageCropWindow_4d897e18), Toast.LENGTH_SHORT);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TestPaperMultiImageCropWindow_c72d4172), Toast.LENGTH_SHORT);
                }
                dismissLoadingView();
            }, 500);
            return;
        }
        // Stamps "sClickCropFinishTime" into the trace attached to this crop context.
        TraceContext.attach(cropContext);
        TraceContext.timestamps = TraceContext.putTimestamp(TraceContext
                .timestamps, "sClickCropFinishTime");
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "2")) {
            surgeon1.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // From here cropContext must be a MistakeCropEditor or the cast throws ClassCastException;
        // a null listener or null page list ends the method.
        MistakeCropEditor mistakeCropEditor = (MistakeCropEditor) cropContext;
        final MistakeCropEditor.CropResultListener listener = mistakeCropEditor.getResultListener();
        if (listener == null) {
            return;
        }
        List<CacheEntry2.ImageCacheEntry> outputEntries = new ArrayList<>();
        List<CacheEntry2.ImageCacheEntry> resultEntries = new ArrayList<>();
        List<AlgorithmResult2> results = mistakeCropEditor.getEffectivePages();
        if (results == null) {
            return;
        }
        // The page list is copied into an array so Single.fromArray can emit one AlgorithmResult2
        // per page.
        AlgorithmResult2[] resultArray = new AlgorithmResult2[results.size()];
        results.toArray(resultArray);
        Disposable disposable = Single.fromArray(resultArray).flatMap(result -> {
            // First step per page: register a cache entry for the source image path and collect it
            // into outputEntries, the "original" list handed to the listener.
            String outputKey = CacheEntry2.toCacheKey(result.getImagePath());

            CacheEntry2.ImageCacheEntry outputEntry = new CacheEntry2.ImageCacheEntry();
            outputEntry.setExpireMillis(24 * 60 * 60 * 1000); // 24h
            outputEntry.setImagePath(result.getImagePath());
            outputEntry.setCacheKey(outputKey);
            CacheManager.getInstance().getImageCache().put(outputEntry);
            outputEntries.add(outputEntry);

            float[] cropPoints = result.getCropPoints();
            int rotation = result.getRotation();
            String inputKey = CacheEntry2.toCacheKey(result.getImagePath());
            // The bitmap is loaded with the page's rotation applied, which is why the crop points
            // are rotated below.
            Bitmap bitmap = BitmapLoader.loadBitmap(inputKey, 2000, rotation);
            ISurgeon cropSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(cropSurgeon, "3")) {
                cropPoints = (float[]) cropSurgeon.surgeon$dispatch("3", new Object[]{this, cropPoints, Integer.valueOf(rotation)});
            } else {
                // Only a full set of four corners (8 floats) with nonzero rotation is transformed;
                // otherwise the points pass through as they are.
                if (rotation != 0 && cropPoints != null && cropPoints.length == 8) {
                    final float[] outputPoints = new float[8];
                    final Matrix matrix = new Matrix();
                    // Matrix.setRotate turns the points by rotation degrees about (0.5, 0.5),
                    // writing them to outputPoints in the same corner order.
                    matrix.setRotate(rotation, 0.5f, 0.5f);
                    matrix.mapPoints(outputPoints, cropPoints);

                    // Shift the rotated corner points so the order starts at the new top-left corner
                    final int step = Math.abs(rotation) / 90;
                    cropPoints = new float[8];
                    int c = 0;
                    // Example: rotation 90 gives step 1, so copying starts at index 2 and corners
                    // p0,p1,p2,p3 become p1,p2,p3,p0; rotation 180 starts at index 4.
                    for (int i = step * 2; i < 8; i++) {
                        cropPoints[c++] = outputPoints[i];
                    }
                    for (int i = 0; i < step * 2; i++) {
                        cropPoints[c++] = outputPoints[i];
                    }
                }
            }
            return ImageJsApiHandler.correctPerspective(ImageJsApiHandler.floatsToPointFs(cropPoints), bitmap, false, 0, "test_paper", null);
        }).flatMap(bm -> {
            // Second step per page: wrap the corrected bitmap in a new cache entry, append it to
            // resultEntries (the "transform" list), and emit an empty string the subscriber
            // ignores.
            CacheEntry2.ImageCacheEntry entry = CacheEntry2.createEntry(bm, true);
            resultEntries.add(entry);
            return Single.just("");
        }).subscribeOn(io.reactivex.schedulers.Schedulers.from(ThreadManager.getExecutor())).observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> { }, throwable -> {
                    dismissLoadingView();
                }, () -> {
                    listener.onResultReady(outputEntries, resultEntries);
                    dismissLoadingView();
                });
        // Kept so onDetachedFromWindow can dispose it.
        disposables.add(disposable);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
