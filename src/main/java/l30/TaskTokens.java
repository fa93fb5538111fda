package l30;

import app.disposable.Cancelable;

/** Tokens that a background load checks to learn that a newer load has replaced it. */
public final class TaskTokens {

    private TaskTokens() {
    }

    /** A load's token: cancelled once, it stays cancelled. */
    public static class ActivityItemCreator implements Cancelable, request.RankRequest.Handle {

        private volatile boolean cancelled;

        @Override
        public void dispose() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }
}
