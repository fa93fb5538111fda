package draft;

/**
 * The keep/discard question a post editor asks before it drops unsaved content; the dialog itself
 * is built by PostPublishViewModel.showDraftDialog.
 */
public final class DraftDialog {

    private DraftDialog() {
    }

    /** Hears which button the user chose. */
    public interface Listener {
        void onKeep();

        void onDiscard();
    }
}
