package certificate.export;

import com.alrivik.feature.wama.WamaEngine;

/**
 * Releases the executors the online processor preloads (face detection and matting) after a
 * reset; the next init preloads them again.
 */
public final class ConfigViewAction implements Runnable {

    @Override
    public final void run() {
        WamaEngine.getInstance().destroyMNNCVExecutor("quarkit_face_detection");
        WamaEngine.getInstance().destroyMNNCVExecutor("quarkit_matting");
    }
}
