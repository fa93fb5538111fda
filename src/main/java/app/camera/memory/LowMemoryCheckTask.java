/*
 * A Runnable whose only job is to recompute LowMemoryDetector's low-memory flag.
 */
package app.camera.memory;

public final class LowMemoryCheckTask implements Runnable {

    @Override
    public final void run() {
        LowMemoryDetector.refreshLowMemoryState();
    }

}
