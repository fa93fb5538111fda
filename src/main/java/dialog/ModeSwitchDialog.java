package dialog;

/** The dialog that asks whether to switch the playing mode. */
public final class ModeSwitchDialog {

    private ModeSwitchDialog() {
    }

    /** Told what the user chose in the dialog. */
    public interface Listener {
        /** The user chose to switch. */
        void onSelect();

        /** The user closed the dialog without switching. */
        void onCancel();
    }
}
