package cancel;

/**
 * Lets an upload be stopped from outside while its parts run: the owner cancels it (or deletes
 * it, which also cancels), and the running calls check the token's state between steps.
 */
public class CancelToken {

    /** Whether the upload was cancelled or deleted. */
    public static final class State {

        private volatile boolean cancelled;
        private volatile boolean deleted;

        public boolean isCancelled() {
            return cancelled;
        }

        public boolean isDeleted() {
            return deleted;
        }
    }

    private final State state = new State();

    public State getState() {
        return state;
    }

    /** The same state, as the form calls read it. */
    public State getCancellationHandler() {
        return state;
    }

    /** Stops the upload; the running calls end at their next check. */
    public void cancel() {
        state.cancelled = true;
    }

    /** Stops the upload and marks it deleted. */
    public void delete() {
        state.deleted = true;
        state.cancelled = true;
    }
}
