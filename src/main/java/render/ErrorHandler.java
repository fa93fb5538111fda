package render;

import com.bririlin.quaramera.jni.QuarameraLayerRender;

/** Callbacks of the camera engine's layer render view (the ID photo editors). */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    /**
     * Told when the layer renderer is ready, when its layer is resized and when it is destroyed.
     * The editors name the first two hooks differently; the first name of each pair calls the
     * second unless overridden.
     */
    public interface ActivityItemCreator {

        /** The renderer is ready for a layer of {@code width} x {@code height}. */
        default void onEditorReady(int width, int height, QuarameraLayerRender render) {
            onRenderReady(width, height, render);
        }

        default void onRenderReady(int width, int height, QuarameraLayerRender render) {
        }

        /** The layer view changed size. */
        default void onEditorResized(int width, int height) {
            onLayerSizeChanged(width, height);
        }

        default void onLayerSizeChanged(int width, int height) {
        }

        /** The renderer is gone; the editor releases what it holds. */
        void onDestroy();
    }
}
