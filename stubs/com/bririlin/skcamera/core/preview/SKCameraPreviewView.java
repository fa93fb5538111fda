// Stand-in for the camera SDK's preview view (the SDK's GL renderer is not on any public
// registry): a plain view that holds the preview's options and its extension manager, and draws
// no camera frames.
package com.bririlin.skcamera.core.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bririlin.skcamera.render.detector.EntityManager;
import com.bririlin.skcamera.render.view.RenderStrategy;

public class SKCameraPreviewView extends FrameLayout {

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
}
