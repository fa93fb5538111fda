/*
 * Forwards configuration changes from the dialog framework to UTokenDialog.applyConfiguration,
 * which recomputes tablet mode and the window width for the dialog held here.
 */
package app.clipboard.dialog;

import android.content.res.Configuration;

import com.alrivik.ui.prodialog.OnConfigurationChangedListener;

public final class DialogConfigurationListener implements OnConfigurationChangedListener {
    public final UTokenDialog dialog;

    public DialogConfigurationListener(UTokenDialog uTokenDialog) {
        this.dialog = uTokenDialog;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        UTokenDialog.applyConfiguration(this.dialog, configuration);
    }
}
