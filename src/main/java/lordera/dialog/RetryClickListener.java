/*
 * On each view click, passes a lambda to CloudSniffHelper.execute that calls
 * LordeRaDialog.onMemberUpgradeClick for the held dialog. When the call runs is left to execute.
 */
package lordera.dialog;

import android.view.View;

import com.alrivik.feature.clouddrive.sniffer.CloudSniffHelper;

/**
 * Click listener that runs {@code LordeRaDialog.onMemberUpgradeClick}
 * through {@code CloudSniffHelper.execute}.
 */
public final class RetryClickListener implements View.OnClickListener {

    public final LordeRaDialog dialog;

    public RetryClickListener(LordeRaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        final LordeRaDialog dlg = dialog;
        CloudSniffHelper.execute(() -> LordeRaDialog.onMemberUpgradeClick(dlg));
    }
}
