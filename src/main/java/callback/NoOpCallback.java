package callback;

/**
 * The callback for a path that needs no follow-up (a task's completion, a declined check): running
 * it does nothing.
 */
public final class NoOpCallback implements Runnable {

    @Override
    public void run() {
        // Nothing follows on this path.
    }
}
