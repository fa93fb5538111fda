package gd;

/**
 * Hears how an editor panel (filter, caption) was closed: confirmed or cancelled.
 */
public interface CaptionCallback {

    void onConfirm();

    void onCancel();
}
