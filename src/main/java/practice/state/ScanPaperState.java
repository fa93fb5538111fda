package practice.state;

import state.PracticeState;

/** A practice session opened to scan a paper: completing it opens the paper's result page. */
public class ScanPaperState extends PracticeState {

    public ScanPaperState(String name) {
        super(name);
    }
}
