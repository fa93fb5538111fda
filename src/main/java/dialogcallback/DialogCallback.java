package dialogcallback;

/**
 * The confirm action of the fast-download notice. The notice is shown after the task has already
 * been restarted on the fast channel, so confirming it has nothing left to start: the dialog closes
 * itself, and with "don't show again" set the notice is skipped straight to this action.
 */
public final class DialogCallback implements Runnable {

    @Override
    public void run() {
        // Nothing to do: the download was restarted before the notice was shown.
    }
}
