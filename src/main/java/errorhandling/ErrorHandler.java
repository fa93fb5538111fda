package errorhandling;

import androidx.annotation.NonNull;

import progress.ProgressTracker;

/**
 * The editor holder of an edit session (CyleRioContext.getEditorHolder): whether the session is a
 * test-paper scan, whether the paper filter (type 8) is selected or collecting is on, and whether
 * beautify (paper mode) is on. It is made with the session's progress tracker.
 */
public class ErrorHandler {

    @NonNull
    private final ProgressTracker progressTracker;
    private boolean testPaperScan;
    /** Paper filter selected; the collecting toggle switches the same filter (type 8). */
    private boolean paperFilterSelected;
    private boolean beautifyOn;

    public ErrorHandler(@NonNull ProgressTracker progressTracker) {
        this.progressTracker = progressTracker;
    }

    @NonNull
    public ProgressTracker getProgressTracker() {
        return progressTracker;
    }

    public void setTestPaperScan(boolean testPaperScan) {
        this.testPaperScan = testPaperScan;
    }

    public void setPaperFilterSelected(boolean paperFilterSelected) {
        this.paperFilterSelected = paperFilterSelected;
    }

    /** Collecting on selects the paper filter (type 8), off leaves it. */
    public void setCollectingOn(boolean collectingOn) {
        this.paperFilterSelected = collectingOn;
    }

    /** Enabled while the paper filter is selected; pages then take the type 8 filter config. */
    public boolean isEnabled() {
        return paperFilterSelected;
    }

    /** The topic detection state pages take from the session: on while the paper filter is. */
    public boolean getEditor() {
        return paperFilterSelected;
    }

    /** The same state as {@link #getEditor()}, for pages whose results are being processed. */
    public boolean getCurrent() {
        return paperFilterSelected;
    }

    /** Beautify is offered in test-paper scan sessions. */
    public boolean isBeautifyAvailable() {
        return testPaperScan;
    }

    public boolean isBeautifyOn() {
        return beautifyOn;
    }

    public void setBeautifyOn(boolean beautifyOn) {
        this.beautifyOn = beautifyOn;
    }
}
