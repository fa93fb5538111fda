package notifycenter;

/**
 * The app-wide notification centre. Its {@link #gate} says whether the centre has taken over posting
 * task notifications: while open, the cloud drive posts them even with its own channel off, leaves
 * its keep-alive jobs as they are, and starts no foreground service outside the main process.
 */
public final class NotificationCenter {

    public static final Gate gate = new Gate();

    private NotificationCenter() {
    }

    /** A switch that starts closed. */
    public static final class Gate {

        private volatile boolean open;

        Gate() {
        }

        public boolean isOpen() {
            return open;
        }

        public void open() {
            open = true;
        }

        public void close() {
            open = false;
        }
    }
}
