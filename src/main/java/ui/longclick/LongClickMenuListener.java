package ui.longclick;

/**
 * Told about a web long-click menu: shown, an item chosen (with the data the menu was given) and
 * dismissed.
 */
public interface LongClickMenuListener {

    void onDialogShow();

    void onItemSelected(LongClickMenuItem item, Object data);

    void onDialogDismiss();
}
