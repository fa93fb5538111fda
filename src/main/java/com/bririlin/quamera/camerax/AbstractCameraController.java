package com.bririlin.quamera.camerax;

import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.bririlin.skcamera.core.preview.SKViewPort;
import com.alrivik.feature.study.main.camera.CameraController;

/**
 * The part of a camera controller that follows a lifecycle owner and a preview: the camera is
 * opened once the owner has started and let go when the owner is destroyed; the preview it draws
 * into (surface provider, viewport and display) is kept for the camera it opens.
 */
public abstract class AbstractCameraController implements CameraController {

    @Nullable
    private LifecycleOwner lifecycleOwner;
    @Nullable
    private SKCameraPreviewView.SurfaceProvider surfaceProvider;
    @Nullable
    private SKViewPort viewPort;
    @Nullable
    private Display display;

    private final DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            openCamera();
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            owner.getLifecycle().removeObserver(this);
            if (lifecycleOwner == owner) {
                lifecycleOwner = null;
            }
        }
    };

    /** Opens the camera this controller drives. */
    public abstract void openCamera();

    /** Follows the owner's lifecycle from now on, in place of the owner bound before. */
    public void bindLifecycle(@NonNull LifecycleOwner owner) {
        if (lifecycleOwner == owner) {
            return;
        }
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
        lifecycleOwner = owner;
        owner.getLifecycle().addObserver(lifecycleObserver);
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** Sets the preview the camera draws into: its surface provider, viewport and display. */
    public void bindPreview(@Nullable SKCameraPreviewView.SurfaceProvider surfaceProvider,
                            @Nullable SKViewPort viewPort, @Nullable Display display) {
        this.surfaceProvider = surfaceProvider;
        this.viewPort = viewPort;
        this.display = display;
    }

    @Nullable
    public SKCameraPreviewView.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    @Nullable
    public SKViewPort getViewPort() {
        return viewPort;
    }

    @Nullable
    public Display getDisplay() {
        return display;
    }
}
