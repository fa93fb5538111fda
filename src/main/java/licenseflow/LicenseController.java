package licenseflow;

import app.license.LicenseDialog;

import java.util.Map;

/**
 * What the license consent dialog (app.license.LicenseDialog) reports to: the user's answer and a
 * tap on one of the two agreement keywords of its tip. Each call comes after the dialog has closed
 * itself, with the dialog's extras (null when none were set).
 */
public interface LicenseController extends LicenseDialog.ActionListener {

    void onAgree(Map<String, String> extras);

    void onDisagree(Map<String, String> extras);

    /** The software (user) agreement keyword was tapped. */
    void onSoftwareAgreementClick(Map<String, String> extras);

    /** The privacy agreement keyword was tapped. */
    void onPrivacyAgreementClick(Map<String, String> extras);
}
