package app.exportmodel;

/**
 * A failed check of split or exported pages. Checks return null when everything passed, so an
 * outcome always stands for a failure and carries the message to report.
 */
public class SplitOutcome {

    private final String message;

    public SplitOutcome(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
