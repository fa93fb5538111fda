package com.bririlin.quaramera.jni;

/**
 * Stand-in for the camera SDK's native layer renderer (not shipped with this build): the handle
 * the layer view hands to its state callback once its surface is ready. It renders nothing.
 */
public class QuarameraLayerRender {
}
