/*
 * Callbacks that study camera components receive on create, resume, stop and pause.
 */
package app.study.camera2;

public interface StudyCameraLifecycleListener {

    void onCreate2();

    void onResume3();

    void onStop4();

    void onPause();
}
