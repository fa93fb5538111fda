package app.chat.ocr;

/**
 * Holder of the folder privacy agreement contract used by the license scan: show the agreement,
 * and record that the user agreed.
 */
public final class AccountExitAction {

    private AccountExitAction() {
    }

    /** The folder privacy agreement. */
    public interface AudioBinderInterface {
        void markPrivacyAgreed();

        void showAgreementDialog();
    }
}
