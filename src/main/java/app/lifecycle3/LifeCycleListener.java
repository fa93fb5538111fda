/*
 * Create, start, pause and destroy callbacks, implemented by LifeCycleDispatcher and by its
 * listeners.
 */
package app.lifecycle3;

public interface LifeCycleListener {
    void onPause();

    void onDestroy();

    void onStart();

    void onCreate();
}
