/*
 * Dismisses the ZenreNexDialog it was constructed with whenever its view is clicked.
 */
package zenrenex;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ZenreNexDialog dialog;

    CloseClickListener(ZenreNexDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
