package releasetask;

/**
 * The background part of the host's release (SK.onHostRelease posts it to ThreadManager). It has
 * no work of its own in this tree.
 */
public class ReleaseTask implements Runnable {

    @Override
    public void run() {
    }
}
