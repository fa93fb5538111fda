/*
 * Click listener that only dismisses the CloudDownloadDialog it was built with, whichever view was
 * clicked.
 */
package lordera.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final CloudDownloadDialog dialog;

    public DismissClickListener(CloudDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
