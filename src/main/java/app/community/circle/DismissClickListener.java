/*
 * Dialog button listener that only dismisses the dialog; CircleHelper uses it for the exit
 * dialog's cancel button.
 */
package app.community.circle;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
