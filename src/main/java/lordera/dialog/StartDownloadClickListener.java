/*
 * Click listener that starts CloudDownloadDialog.performLordeRa for its dialog through
 * PaaProvider.runAsync.
 */
package lordera.dialog;

import android.view.View;

import com.alrivik.feature.clouddrive.sniffer.PaaProvider;

/**
 * Hands performLordeRa to PaaProvider.runAsync instead of calling it inside onClick.
 */
public final class StartDownloadClickListener implements View.OnClickListener {
    public final CloudDownloadDialog dialog;

    public StartDownloadClickListener(CloudDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Copied into a local so the lambda captures the dialog itself rather than the listener.
        final CloudDownloadDialog dialog = this.dialog;
        PaaProvider.runAsync(() -> CloudDownloadDialog.performLordeRa(dialog));
    }
}
