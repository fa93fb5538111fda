/*
 * Dialog button handler that passes the dialog and the pressed button index unchanged to
 * CleanQuarkInfoController.onDialogButtonClick, which decides what each button does.
 */
package cleaner;

import android.content.DialogInterface;

import com.alrivik.feature.cleaner.quarkinfopage.CleanQuarkInfoController;

public final class QuarkInfoConfirmClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CleanQuarkInfoController.onDialogButtonClick(dialog, which);
    }
}
