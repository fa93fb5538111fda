package com.alrivik.feature.wama;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.callback.MNNPreloadCallback;
import com.alrivik.feature.wama.callback.PredictResultCallback;
import com.alrivik.feature.wama.callback.WamaInitCallback;
import com.alrivik.feature.wama.callback.WamaResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import appcontext.AppContextHolder;

/**
 * The front of the on-device model engine (WAMA): it starts the engine, prepares the executors of
 * model tasks, runs image algorithms and predictions, and converts images to and from the engine's
 * input form.
 *
 * <p>Stand-in: the model runtime itself (its module downloads and its executors) is not part of
 * this build. The engine therefore never becomes usable: start-up reports an error to every init
 * callback, no module or executor is ever ready, preloads time out and every run fails with
 * {@link #ERROR_ENGINE_UNAVAILABLE}. The image conversions and cache paths work as usual.
 */
public final class WamaEngine {

    private static final String TAG = "WamaEngine";

    /** The error code of a run refused because the engine is not available. */
    public static final int ERROR_ENGINE_UNAVAILABLE = -1001;
    private static final String ENGINE_UNAVAILABLE = "wama engine unavailable";

    private static final WamaEngine INSTANCE = new WamaEngine();

    private final List<WamaInitCallback> initCallbacks = new CopyOnWriteArrayList<>();
    private final List<WamaInitCallback> predictCallbacks = new CopyOnWriteArrayList<>();
    private volatile boolean initStarted;
    private volatile boolean initFinished;

    /** An image handed to the engine: a bitmap, or raw pixel bytes with their layout. */
    public static final class ImageInput {
        public final Bitmap bitmap;
        public final byte[] bytes;
        public final int width;
        public final int height;
        /** Bytes per pixel of {@link #bytes}. */
        public final int channels;
        /** Bytes per row of {@link #bytes}. */
        public final int widthStep;
        /** The module the image is for, or null. */
        public final String module;

        ImageInput(Bitmap bitmap, String module) {
            this.bitmap = bitmap;
            this.bytes = null;
            this.width = bitmap != null ? bitmap.getWidth() : 0;
            this.height = bitmap != null ? bitmap.getHeight() : 0;
            this.channels = 4;
            this.widthStep = bitmap != null ? bitmap.getRowBytes() : 0;
            this.module = module;
        }

        ImageInput(byte[] bytes, int width, int height, int channels, int widthStep) {
            this.bitmap = null;
            this.bytes = bytes;
            this.width = width;
            this.height = height;
            this.channels = channels;
            this.widthStep = widthStep;
            this.module = null;
        }

        /** The image as a bitmap; RGBA bytes are copied into a new ARGB_8888 bitmap. */
        Bitmap toBitmap() {
            if (bitmap != null) {
                return bitmap;
            }
            if (bytes == null || width <= 0 || height <= 0 || channels != 4) {
                return null;
            }
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int rowBytes = width * 4;
            if (widthStep == rowBytes) {
                result.copyPixelsFromBuffer(ByteBuffer.wrap(bytes, 0, rowBytes * height));
            } else {
                byte[] packed = new byte[rowBytes * height];
                for (int row = 0; row < height; row++) {
                    System.arraycopy(bytes, row * widthStep, packed, row * rowBytes, rowBytes);
                }
                result.copyPixelsFromBuffer(ByteBuffer.wrap(packed));
            }
            return result;
        }
    }

    private WamaEngine() {
    }

    public static WamaEngine getInstance() {
        return INSTANCE;
    }

    // ---- start-up ----

    /** Starts the engine and reports the outcome to {@code callback} and the added callbacks. */
    public void init(WamaInitCallback callback) {
        if (callback != null) {
            initCallbacks.add(callback);
        }
        if (!initStarted) {
            initStarted = true;
            for (WamaInitCallback cb : initCallbacks) {
                cb.onStart();
            }
        }
        finishInit();
    }

    private void finishInit() {
        initFinished = true;
        Log.w(TAG, ENGINE_UNAVAILABLE);
        List<WamaInitCallback> pending = new ArrayList<>(initCallbacks);
        pending.addAll(predictCallbacks);
        initCallbacks.clear();
        predictCallbacks.clear();
        for (WamaInitCallback cb : pending) {
            cb.onError(ENGINE_UNAVAILABLE);
        }
    }

    /** Hears the start-up; a callback added after it ended hears the outcome at once. */
    public void addInitCallback(WamaInitCallback callback) {
        if (callback == null) {
            return;
        }
        if (initFinished) {
            callback.onError(ENGINE_UNAVAILABLE);
        } else {
            initCallbacks.add(callback);
        }
    }

    /** Hears when the prediction models can run; like {@link #addInitCallback}. */
    public void addPredictCallback(WamaInitCallback callback) {
        if (callback == null) {
            return;
        }
        if (initFinished) {
            callback.onError(ENGINE_UNAVAILABLE);
        } else {
            predictCallbacks.add(callback);
        }
    }

    /** Whether start-up finished successfully. */
    public boolean initComplete() {
        return false;
    }

    /** Whether the engine can run models on this device. */
    public boolean usable() {
        return false;
    }

    // ---- modules and executors ----

    /** The modules the engine has, as "name,version" entries. */
    public List<String> getAllModules() {
        return Collections.emptyList();
    }

    /** The info of a module ("cid" is its version), or null when the engine does not have it. */
    public Map<String, String> getModuleInfoBy(String module) {
        return null;
    }

    public boolean moduleReady(String module) {
        return false;
    }

    public boolean moduleResourceReady(String module) {
        return false;
    }

    public boolean isExecutorPrepare(String module) {
        return false;
    }

    public boolean isGpuReady(String module) {
        return false;
    }

    /** Asks for the modules' files to be downloaded. */
    public void preDownloadTask(String module, Priority priority) {
        Log.w(TAG, "preDownloadTask " + module + ": " + ENGINE_UNAVAILABLE);
    }

    /** Asks for the modules' files to be downloaded and tells {@code callback} whether they are there. */
    public void preDownloadTaskWithCallback(List<String> modules, Priority priority, ValueCallback<Boolean> callback) {
        Log.w(TAG, "preDownloadTask " + modules + ": " + ENGINE_UNAVAILABLE);
        if (callback != null) {
            callback.onReceiveValue(Boolean.FALSE);
        }
    }

    /** Prepares the executors of {@code tasks}; each task's executor is reported ready or timed out. */
    public void preLoadMNNCVTask(List<String> tasks, MNNPreloadCallback callback) {
        if (callback == null || tasks == null) {
            return;
        }
        for (String task : tasks) {
            callback.onPreloadTimeout(task);
        }
    }

    /** Releases the executor of {@code module}. */
    public void destroyMNNCVExecutor(String module) {
        Log.i(TAG, "destroy executor " + module);
    }

    /** Releases every executor. */
    public void destroyMNNCVExecutor() {
        Log.i(TAG, "destroy all executors");
    }

    // ---- runs ----

    /** Runs the image algorithm {@code module} on {@code inputs}. */
    public void runImageAlgo(String module, Map<String, Object> inputs, WamaResultCallback callback) {
        failRun(module, callback);
    }

    /** Runs the compute model {@code module} on {@code inputs}. */
    public void runCompute(String module, Map<String, Object> inputs, WamaResultCallback callback) {
        failRun(module, callback);
    }

    private void failRun(String module, WamaResultCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            callback.onError(module, ERROR_ENGINE_UNAVAILABLE, ENGINE_UNAVAILABLE);
        } catch (android.os.RemoteException e) {
            Log.w(TAG, "callback failed", e);
        }
    }

    /**
     * Asks the model {@code module} whether its view should show. Predictions run only once the
     * engine started (see {@link #addPredictCallback}); as it never does here, none is made.
     */
    public void predictShowView(String module, Map<String, Object> params, PredictResultCallback callback) {
        Log.w(TAG, "predictShowView " + module + ": " + ENGINE_UNAVAILABLE);
    }

    /** Tells the engine that the predicted view {@code viewId} was shown. */
    public void onWamaViewExpose(String viewId) {
        Log.i(TAG, "view expose " + viewId);
    }

    /** Tells the engine that the predicted view {@code viewId} was tapped. */
    public void onWamaViewClick(String viewId) {
        Log.i(TAG, "view click " + viewId);
    }

    // ---- images ----

    public Object wrapBitmapToMNNCVImage(Bitmap bitmap) {
        return new ImageInput(bitmap, null);
    }

    public Object wrapImage(Bitmap bitmap, String module) {
        return new ImageInput(bitmap, module);
    }

    public Object createImageInput(Bitmap bitmap, String module) {
        return new ImageInput(bitmap, module);
    }

    /** Raw pixel bytes: {@code channels} bytes a pixel, {@code widthStep} bytes a row. */
    public Object wrapByteToMNNCVImage(byte[] bytes, int width, int height, int channels, int widthStep) {
        return new ImageInput(bytes, width, height, channels, widthStep);
    }

    /** The bitmap as JPEG bytes, for modules that take an encoded frame. */
    public byte[] encodeBitmap(Bitmap bitmap, String module) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The image under {@code key} of a run's values as a bitmap, or null. */
    public Bitmap getBitmapFromMNNCVImage(Map<String, Object> values, String key) {
        if (values == null) {
            return null;
        }
        Object value = values.get(key);
        if (value instanceof Bitmap) {
            return (Bitmap) value;
        }
        if (value instanceof ImageInput) {
            return ((ImageInput) value).toBitmap();
        }
        return null;
    }

    // ---- cache ----

    /** The cache file of {@code module} (e.g. compiled GPU kernels), in the app's cache folder. */
    public File getCacheFile(String module) {
        Context context = AppContextHolder.getAppContext();
        File dir = new File(context.getCacheDir(), "wama");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
        }
        return new File(dir, module + ".cache");
    }

    public String getCacheFilePath(String module) {
        return getCacheFile(module).getAbsolutePath();
    }
}
