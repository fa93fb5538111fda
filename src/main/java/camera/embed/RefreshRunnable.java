/*
 * Runnable that, each time it runs, calls switchCamera(false) on the controller given at
 * construction.
 */
package camera.embed;

public final class RefreshRunnable implements Runnable {

    public final CameraPreviewController owner;

    public RefreshRunnable(CameraPreviewController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.switchCamera(false);
    }
}
