/*
 * Click handler that closes the given WebPageDialog when its view is tapped.
 */
package license;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final WebPageDialog dialog;

    DismissClickListener(WebPageDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
