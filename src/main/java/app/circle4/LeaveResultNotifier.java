/*
 * Runnable that forwards a leave outcome to the listener when one is set, reading index 0 of the
 * shared holder arrays at run time, so it sees values written after construction.
 */
package app.circle4;

public final class LeaveResultNotifier implements Runnable {
    public final CircleCallbacks.ResultListener listener;
    public final boolean[] successes;
    public final String[] statuses;
    public final String[] messages;

    public LeaveResultNotifier(CircleCallbacks.ResultListener listener, boolean[] successes,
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
