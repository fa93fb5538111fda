package planetdialog;

/**
 * Receives the choice made in a two-option planet dialog.
 */
public interface ChoiceCallback {

    void onCancel();

    void onConfirm();
}
