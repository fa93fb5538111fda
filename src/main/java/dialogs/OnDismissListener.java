package dialogs;

/** Told when a dialog or popup has been dismissed. */
public interface OnDismissListener {
    void onDismiss();
}
