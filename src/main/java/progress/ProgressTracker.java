package progress;

/**
 * The progress record of one edit session, made with its EditResultConfig and handed to the
 * session's editor holder and test-paper page observer. Each session has its own.
 */
public class ProgressTracker {

    public ProgressTracker() {
    }
}
