package dialog;

/** Told how the user left an activity (campaign) dialog. */
public interface ActivityDialogListener {
    /** The user took the offer. */
    void onConfirm();

    /** The user declined it. */
    void onCancel();

    /** The user closed the dialog. */
    void onClose();
}
