/*
 * Routes each call a tab makes to the one shared study camera session, while keeping the tab's
 * cache-bound shots to itself. The two-argument takePicture hands the live data's postValue to the
 * three-argument one as its callback. That overload wraps the corner points, the keep-bitmap flag
 * and the callback in a BaseCameraSession.CachePictureCallback and passes it to the shared
 * session. Every other method passes straight through, so a lifecycle call such as release on one
 * wrapper acts on the session that all its sharers use.
 */
package com.alrivik.feature.study.main;

import android.util.Size;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.BaseCameraSession;
import com.google.common.util.concurrent.ListenableFuture;

import camera.state.ZoomState;
import capture.PictureCallback;

/**
 * A camera session of one tab over the window's study camera session: every call goes to that
 * session, while the pictures the tab takes into the cache come to the tab's own capture result,
 * so tabs sharing the camera do not see each other's shots.
 */
public class CameraSessionWrapper implements CameraSession {

    @NonNull
    private final IStudyCameraSession session;
    /**
     * Owned by this wrapper alone, so shots taken through another wrapper, or directly on the
     * shared session, never arrive here.
     */
    private final MutableLiveData<CacheEntry2.BitmapCacheItem> captureResult = new MutableLiveData<>();

    public CameraSessionWrapper(@NonNull IStudyCameraSession session) {
        this.session = session;
    }

    /** The window's session that this one drives. */
    @NonNull
    public IStudyCameraSession getSession() {
        return session;
    }

    @Override
    public void takePicture(@Nullable float[] points, boolean keepBitmap) {
        // postValue lets the cache callback deliver from any thread; if several shots arrive
        // before the main thread runs, observers see only the latest.
        takePicture(points, keepBitmap, captureResult::postValue);
    }

    @Override
    public void takePicture(@Nullable float[] points, boolean keepBitmap,
                            @NonNull ValueCallback<CacheEntry2.BitmapCacheItem> callback) {
        // A fresh TabLaunchParams means these shots carry no stat parameters, no focus point, no
        // auto-focus wait and no album save.
        session.takePicture(new TabLaunchParams(), new BaseCameraSession.CachePictureCallback(points, keepBitmap, callback));
    }

    @NonNull
    @Override
    public MutableLiveData<CacheEntry2.BitmapCacheItem> getCaptureResult() {
        return captureResult;
    }

    @Override
    public void resetTapFocus() {
        session.resetTapFocus();
    }

    @Override
    public void takePicture(TabLaunchParams params, PictureCallback callback) {
        session.takePicture(params, callback);
    }

    @Override
    public void takePictureWithMode(TabLaunchParams params, int captureMode, PictureCallback callback) {
        session.takePictureWithMode(params, captureMode, callback);
    }

    @Override
    public LiveData<IStudyCameraSession.TapFocusState> getTapFocusStateLiveData() {
        return session.getTapFocusStateLiveData();
    }

    @Override
    public void onStart() {
        session.onStart();
    }

    @Override
    public void onStop() {
        session.onStop();
    }

    @Override
    public void release() {
        // This releases the shared session itself, not just this tab's view of it.
        session.release();
    }

    @Override
    public void onCreate2() {
        session.onCreate2();
    }

    @Override
    public void onResume3() {
        session.onResume3();
    }

    @Override
    public void onStop4() {
        session.onStop4();
    }

    @Override
    public void onPause() {
        session.onPause();
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return session.getZoomState();
    }

    @Override
    public Size getPreviewSize() {
        return session.getPreviewSize();
    }

    @Override
    public float getZoomRatio() {
        return session.getZoomRatio();
    }

    @Override
    public ListenableFuture<Void> setZoomRatio(float zoomRatio, boolean animate) {
        return session.setZoomRatio(zoomRatio, animate);
    }

    @Override
    public float getManualZoom() {
        return session.getManualZoom();
    }
}
