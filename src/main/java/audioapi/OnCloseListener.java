package audioapi;

/** Told when the listening page is closed. */
public interface OnCloseListener {

    void onClose();
}
