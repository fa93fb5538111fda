package com.alrivik.feature.study.main.camera.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.Size;
import android.webkit.ValueCallback;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.feature.study.main.CameraSession;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.camera.camerax.GestureCameraPreviewView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import capture.PictureCallback;
import capture.PictureResult;
import perf.StartupStat;
import app.camera.viewmodel.BaseContext;

/**
 * The part of a study camera session that does not depend on the camera API: what it was made
 * with, the preview view and size, the window lifecycle, and taking a picture straight into the
 * cache. A subclass opens the camera and implements {@link #takePicture(TabLaunchParams, PictureCallback)}.
 */
public abstract class BaseCameraSession implements CameraSession {

    /** The extra param under which the document corners given with a shot are kept. */
    public static final String EXTRA_REALTIME_POINTS = "realtime_points";

    @NonNull
    protected final Context context;
    @NonNull
    protected final StartupStat stat;
    @NonNull
    protected final BaseContext baseContext;
    protected final StudyCameraWindowConfig windowConfig;
    /** The size the preview runs at; set once the camera opens. */
    protected Size previewSize;
    @Nullable
    protected GestureCameraPreviewView previewView;

    private final MutableLiveData<CacheEntry2.BitmapCacheItem> captureResult = new MutableLiveData<>();
    private boolean started;
    private boolean released;

    protected BaseCameraSession(@NonNull Context context, @NonNull StartupStat stat,
                                @NonNull BaseContext baseContext,
                                StudyCameraWindowConfig windowConfig) {
        this.context = context;
        this.stat = stat;
        this.baseContext = baseContext;
        this.windowConfig = windowConfig;
    }

    /** The corners of the document the detector sees (normalized), used to focus a shot. */
    public abstract void setFacePoints(@Nullable PointF[] points);

    @Nullable
    public GestureCameraPreviewView getPreviewView() {
        return previewView;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void takePicture(@Nullable float[] points, boolean keepBitmap) {
        takePicture(points, keepBitmap, captureResult::postValue);
    }

    @Override
    public void takePicture(@Nullable float[] points, boolean keepBitmap,
                            @NonNull ValueCallback<CacheEntry2.BitmapCacheItem> callback) {
        takePicture(new TabLaunchParams(), new CachePictureCallback(points, keepBitmap, callback));
    }

    @NonNull
    @Override
    public MutableLiveData<CacheEntry2.BitmapCacheItem> getCaptureResult() {
        return captureResult;
    }

    /** Drops the focus points, so the next shot goes back to the camera's continuous focus. */
    @CallSuper
    @Override
    public void resetTapFocus() {
        setFacePoints(null);
    }

    @CallSuper
    @Override
    public void onStart() {
        started = true;
    }

    @Override
    public void onStop() {
        started = false;
    }

    @CallSuper
    @Override
    public void release() {
        started = false;
        released = true;
        captureResult.postValue(null);
    }

    @Override
    public void onCreate2() {
    }

    @Override
    public void onResume3() {
        onStart();
    }

    @Override
    public void onStop4() {
        onStop();
    }

    @Override
    public void onPause() {
    }

    /**
     * Writes the JPEG a shot gives into the cache folder and hands a cache item for it (with the
     * decoded bitmap when asked, and the given corner points as an extra param) to the callback;
     * a failed shot hands null.
     */
    public static final class CachePictureCallback extends PictureCallback {
        @Nullable
        private final float[] points;
        private final boolean keepBitmap;
        @NonNull
        private final ValueCallback<CacheEntry2.BitmapCacheItem> callback;
        private boolean delivered;

        public CachePictureCallback(@Nullable float[] points, boolean keepBitmap,
                             @NonNull ValueCallback<CacheEntry2.BitmapCacheItem> callback) {
            this.points = points;
            this.keepBitmap = keepBitmap;
            this.callback = callback;
        }

        @Override
        public void onPictureTaken(@NonNull PictureResult result, @NonNull byte[] data) {
            CacheEntry2.BitmapCacheItem item = new CacheEntry2.BitmapCacheItem();
            try {
                File dir = CacheManager.getInstance().getCacheDir();
                File file = new File(dir, "shoot_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
                item.setFilePath(file.getAbsolutePath());
                item.setSource("shoot");
            } catch (IOException e) {
                item.setData(data);
            }
            if (keepBitmap) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                item.setBitmap(bitmap);
            }
            if (points != null && points.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < points.length; i++) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    sb.append(points[i]);
                }
                Map<String, String> extras = new HashMap<>();
                if (item.getExtraParams() != null) {
                    extras.putAll(item.getExtraParams());
                }
                extras.put(EXTRA_REALTIME_POINTS, sb.toString());
                item.setExtraParams(extras);
            }
            CacheManager.getInstance().getBitmapCache().put(item);
            deliver(item);
        }

        @Override
        public void onError(@NonNull Exception e) {
            deliver(null);
        }

        private void deliver(@Nullable CacheEntry2.BitmapCacheItem item) {
            if (delivered) {
                return;
            }
            delivered = true;
            callback.onReceiveValue(item);
        }
    }
}
