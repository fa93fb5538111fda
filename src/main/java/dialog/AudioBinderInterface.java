package dialog;

/**
 * A loading dialog as the host services hand it out: a short text, an optional delay before it
 * shows (so that short work shows nothing), and whether the user may cancel it.
 */
public interface AudioBinderInterface {
    void setCancelable(boolean cancelable);

    void setText(String text);

    /** How long after {@link #show()} the dialog appears, in milliseconds. */
    void setShowDelay(long delayMillis);

    /** Whether the dialog is used at all; a disabled one never shows. */
    void setEnabled(boolean enabled);

    void show();

    void dismiss();
}
