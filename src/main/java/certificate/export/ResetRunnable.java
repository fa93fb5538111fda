package certificate.export;

import com.alrivik.feature.wama.WamaEngine;

/**
 * Releases the on-device matting executor after a reset; the next init preloads it again.
 */
public final class ResetRunnable implements Runnable {

    @Override
    public final void run() {
        WamaEngine.getInstance().destroyMNNCVExecutor("quarkit_matting");
    }
}
