// Stand-in for the camera SDK's render strategy of its preview view (the SDK is not on any
// public registry).
package com.bririlin.skcamera.render.view;

/** How the camera preview redraws: DIRTY_UPDATE draws only when a new frame has arrived. */
public enum RenderStrategy {
    DIRTY_UPDATE
}
