package studio;

/**
 * Told when the AI studio page asks to close, with whether the close should animate.
 */
public interface OnCloseListener {

    void onClose(boolean animation);
}
