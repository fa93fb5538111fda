package studystate;

import android.os.SystemClock;

/**
 * The state of the study camera: whether a shot is in progress (from the shutter until the
 * pictures were handed on) and when the realtime detector last found the paper's edges.
 */
public class StudyState {

    private static volatile boolean sShooting;
    private static volatile long sShootStartTime;

    private volatile long lastEdgeTime;

    /** A shot started. */
    public static void onShoot() {
        sShooting = true;
        sShootStartTime = SystemClock.elapsedRealtime();
    }

    /** The pictures of the shot were handed on. */
    public static void markShootDone() {
        sShooting = false;
    }

    /** The detector found the edges in a frame. */
    public void onEdgeDetected() {
        lastEdgeTime = SystemClock.elapsedRealtime();
    }

    private volatile boolean cameraGranted;

    /** Reads again whether the camera permission is granted, as the window's events come in. */
    public void updateState(app.camera.viewmodel.BaseContext context) {
        cameraGranted = androidx.core.content.ContextCompat.checkSelfPermission(context.getContext(),
                android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** The window is gone: forgets what it knew of the permission and of the shot. */
    public void release(app.camera.viewmodel.BaseContext context) {
        cameraGranted = false;
        lastEdgeTime = 0L;
    }
}
