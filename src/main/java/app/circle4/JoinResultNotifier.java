/*
 * Runnable that forwards a join outcome to the listener, if one is set. It keeps the holder arrays
 * rather than their values, so run reports whatever the HTTP callback wrote into index 0 before
 * running it.
 */
package app.circle4;

/**
 * Join result notifier.
 */
public final class JoinResultNotifier implements Runnable {
    public final CircleCallbacks.ResultListener listener;
    public final boolean[] successes;
    public final String[] statuses;
    public final String[] messages;

    public JoinResultNotifier(CircleCallbacks.ResultListener listener, boolean[] successes,
                      String[] statuses, String[] messages) {
        this.listener = listener;
        this.successes = successes;
        this.statuses = statuses;
        this.messages = messages;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onResult(successes[0], statuses[0], messages[0]);
        }
    }
}
