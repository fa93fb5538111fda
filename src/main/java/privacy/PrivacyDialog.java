package privacy;

import android.content.Context;

/** The privacy agreement dialog that the privacy flow (license.PrivacyAgreementManager) shows. */
public class PrivacyDialog extends BasePrivacyDialog {

    public PrivacyDialog(Context context, Listener listener) {
        super(context, listener);
    }
}
