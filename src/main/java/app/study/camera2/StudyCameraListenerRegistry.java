package app.study.camera2;

/**
 * Lifecycle listener registry interface.
 */
public interface StudyCameraListenerRegistry {

    /**
     * Adds a listener for the camera lifecycle callbacks.
     */
    void addLifecycleListener(StudyCameraLifecycleListener listener);
}
