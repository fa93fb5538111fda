package popupbase;

/** Answer of the user to a popup: its confirm or its cancel action. */
public interface PopupCallbackBase {

    void onConfirm();

    void onCancel();
}
