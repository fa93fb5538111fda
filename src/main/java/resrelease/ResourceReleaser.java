package resrelease;

import com.alrivik.feature.wama.WamaEngine;

/**
 * Frees what the camera's scan tabs leave loaded once a tab is destroyed: the executors of the
 * on-device detection models.
 */
public final class ResourceReleaser {

    private static final ResourceReleaser INSTANCE = new ResourceReleaser();

    private ResourceReleaser() {
    }

    public static ResourceReleaser getInstance() {
        return INSTANCE;
    }

    public void release() {
        WamaEngine.getInstance().destroyMNNCVExecutor();
    }
}
