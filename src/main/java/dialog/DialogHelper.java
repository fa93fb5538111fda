package dialog;

/** Helpers of confirmation dialogs. */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** Told whether the user confirmed or cancelled the dialog. */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
