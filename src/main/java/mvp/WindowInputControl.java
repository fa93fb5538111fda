package mvp;

/**
 * A window driven by a {@link WindowPresenter}: it hears when it is shown, paused, resumed and
 * left, and its input panel is opened, moved and closed through it.
 */
public interface WindowInputControl {

    void onWindowShow();

    void onWindowPause();

    void onWindowResume();

    void onWindowExit();

    /** The input is being edited (or not); with needUpdateOffset its position follows. */
    void updateInputState(boolean inputEditState, boolean needUpdateOffset);

    /** Moves the input up by offset pixels (the keyboard's height). */
    void setInputOffset(int offset, boolean animatable);

    void closeInput();
}
