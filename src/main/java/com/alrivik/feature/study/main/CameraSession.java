package com.alrivik.feature.study.main;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;

/**
 * The camera as a study camera tab uses it: besides the study camera session it takes a picture
 * straight into the cache (optionally with the document's corner points, so the shot is corrected
 * to them) and hands the cached picture either to a callback or to the capture-result live data
 * that the tab observes.
 */
public interface CameraSession extends IStudyCameraSession, StudyPageContext {

    /**
     * Takes a picture and posts the cached picture to {@link #getCaptureResult()}.
     *
     * @param points the document's corner points on the preview (x, y pairs), or null
     * @param keepBitmap whether the cached item keeps the decoded bitmap as well as the file
     */
    void takePicture(@Nullable float[] points, boolean keepBitmap);

    /** Takes a picture and hands the cached picture (null when it failed) to the callback. */
    void takePicture(@Nullable float[] points, boolean keepBitmap, @NonNull ValueCallback<CacheEntry2.BitmapCacheItem> callback);

    /** The pictures taken by {@link #takePicture(float[], boolean)}; observers reset it to null once handled. */
    @NonNull
    MutableLiveData<CacheEntry2.BitmapCacheItem> getCaptureResult();
}
