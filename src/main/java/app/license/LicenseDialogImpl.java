/*
 * A concrete subclass that adds nothing; the button listeners cast the dialog to this type.
 */
package app.license;

import android.content.Context;

public class LicenseDialogImpl extends LicenseDialog{


    public LicenseDialogImpl(Context context, ActionListener listener) {
        super(context, listener);
    }

}
