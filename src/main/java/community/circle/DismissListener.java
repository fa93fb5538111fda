/*
 * Click listener that only closes its dialog; the join dialog uses it as the cancel action.
 */
package community.circle;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
