package lifecycle;

/** A presenter that follows the main activity's lifecycle. */
public interface PresenterLifecycle extends ActivityLifecycleListener {
}
