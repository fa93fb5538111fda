package editwindow;

/** The paper edit window's entry to the answer removal of the current page. */
public interface EditWindowListener {

    void openAnswerRemoval();
}
