package lifecycle;

/** Hears the main activity's resume, pause and destroy. */
public interface ActivityLifecycleListener {
    void onResume();

    void onPause();

    void onDestory();
}
