// Stand-in for the camera SDK's preview view (the SDK's GL renderer is not on any public
// registry): a plain view that holds the preview's options, its extension manager, its renderer,
// the surface provider and viewport a camera controller binds, and draws no camera frames.
package com.bririlin.skcamera.core.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Rational;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bririlin.skcamera.render.detector.EntityManager;
import com.bririlin.skcamera.render.view.PreviewRender;
import com.bririlin.skcamera.render.view.RenderStrategy;

public class SKCameraPreviewView extends FrameLayout {

    /** What a camera controller draws the preview frames into: the preview view. */
    public interface SurfaceProvider {
        SKCameraPreviewView getPreviewView();
    }

    /** Hears that the camera's frames have started to arrive in the preview. */
    public interface CameraFrameAvailableListener {
        void onCameraFrameAvailable();
    }

    private final PreviewRender render = new PreviewRender();
    private final SurfaceProvider surfaceProvider = () -> this;
    @Nullable
    private CameraFrameAvailableListener frameAvailableListener;

    private final EntityManager expansionManager = new EntityManager();
    private final boolean mirror;
    private final RenderStrategy renderStrategy;
    private boolean resumed;

    public SKCameraPreviewView(Context context) {
        this(context, null);
    }

    public SKCameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mirror = false;
        this.renderStrategy = RenderStrategy.DIRTY_UPDATE;
    }

    public SKCameraPreviewView(Context context, boolean mirror, RenderStrategy renderStrategy) {
        super(context);
        this.mirror = mirror;
        this.renderStrategy = renderStrategy;
    }

    private int maxRenderFrameRate;
    private boolean debugEnabled;
    @Nullable
    private com.bririlin.skcamera.render.RenderProfile.ProfileCallback profileCallback;

    /** The highest frame rate the preview renders at. */
    public void setMaxRenderFrameRate(int maxRenderFrameRate) {
        this.maxRenderFrameRate = maxRenderFrameRate;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /** Hears the render's performance profile (this stand-in renders no frames, so reports none). */
    public void setProfileDetect(@Nullable com.bririlin.skcamera.render.RenderProfile.ProfileCallback callback) {
        this.profileCallback = callback;
    }

    /** The objects the preview's frame consumers (detectors, renders) share, looked up by type. */
    public EntityManager getExpansionManager() {
        return expansionManager;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public PreviewRender getRender() {
        return render;
    }

    public SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /**
     * The visible part of the preview: the view's aspect ratio and the display's rotation; null
     * until the view has been laid out.
     */
    @Nullable
    public SKViewPort getViewPort() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Display display = getDisplay();
        int rotation = display != null ? display.getRotation() : 0;
        return new SKViewPort.Builder(new Rational(width, height), rotation).build();
    }

    /** Sets the listener of the first camera frames; this stand-in receives no frames. */
    public void setCameraFrameAvailableListener(@Nullable CameraFrameAvailableListener listener) {
        this.frameAvailableListener = listener;
    }
}
