package app.inputbar;

/**
 * A component of the editor that may hold the soft keyboard as it is: while a block is set, the
 * input ability neither hides nor shows the keyboard.
 */
public interface BackClickListener {

    /** True while hiding the keyboard must not happen. */
    boolean isHideBlocked();

    /** True while showing the keyboard must not happen. */
    boolean isShowBlocked();
}
