/*
 * Forwards a click on the manual-scan dialog's button to the dialog's listener, with a null second
 * argument.
 */
package novel.ui.dialog;

import android.view.View;

class ManualImportClickListener implements View.OnClickListener {
	final ManualScanDialog dialog;
	
	ManualImportClickListener(ManualScanDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.listener.onAction(v, null);
	}
	
}
