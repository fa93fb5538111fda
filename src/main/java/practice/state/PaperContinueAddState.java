package practice.state;

import state.PracticeState;

/**
 * A practice session opened from a web page to add more questions to a paper: completing it hands
 * the questions back to that page.
 */
public class PaperContinueAddState extends PracticeState {

    public PaperContinueAddState(String name) {
        super(name);
    }
}
