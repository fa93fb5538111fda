package privacy;

import android.content.Context;

import app.license.LicenseDialogImpl;
import licenseflow.LicenseController;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the privacy agreement dialogs: the license consent dialog (app.license.LicenseDialog:
 * title, a tip whose privacy and user agreement keywords open those agreements, disagree and agree
 * buttons), told to its {@link Listener} in the privacy flow's terms. It cannot be cancelled; each
 * choice closes it and then reaches the listener with the dialog's params.
 */
public abstract class BasePrivacyDialog extends LicenseDialogImpl {

    /** The type of the privacy dialog: the license consent dialog with no extra action. */
    public static final int DIALOG_TYPE = NO_ACTION;

    /** Receives the user's answer to the agreement and the taps on its two agreement links. */
    public interface Listener extends LicenseController {

        void onAgreeClick(Map<String, String> data);

        void onDisagreeClick(Map<String, String> data);

        /** Opens the privacy policy; the privacy dialog is shown again when it closes. */
        void showPrivacyPolicy(Map<String, String> data);

        /** Opens the user agreement; the privacy dialog is shown again when it closes. */
        void showUserAgreement(Map<String, String> data);

        @Override
        default void onAgree(Map<String, String> extras) {
            onAgreeClick(extras);
        }

        @Override
        default void onDisagree(Map<String, String> extras) {
            onDisagreeClick(extras);
        }

        @Override
        default void onSoftwareAgreementClick(Map<String, String> extras) {
            showUserAgreement(extras);
        }

        @Override
        default void onPrivacyAgreementClick(Map<String, String> extras) {
            showPrivacyPolicy(extras);
        }
    }

    public BasePrivacyDialog(Context context, Listener listener) {
        super(context, listener);
    }

    /** The params the dialog was opened with (e.g. source, is_from_privacy_guide); null for none. */
    public void setParams(Map<String, String> params) {
        setExtras(params == null ? null : new HashMap<>(params));
    }

    /**
     * Acts as if the button were clicked: the agree button (ID_BUTTON_YES) agrees, any other
     * disagrees. The data handed on is the params with extra put over them, or null when there are
     * neither.
     */
    public void clickButton(int buttonId, Map<String, String> extra) {
        Map<String, String> data = extras;
        if (extra != null) {
            data = data == null ? new HashMap<>() : new HashMap<>(data);
            data.putAll(extra);
        }
        onButtonClicked(buttonId, data);
    }
}
