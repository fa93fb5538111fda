package printcallback;

/** Stand-in for the label printer SDK's callback that a step (its set-up) is done. */
public interface CompletionCallback {
    void onComplete();
}
