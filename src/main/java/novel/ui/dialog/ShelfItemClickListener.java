/*
 * Sends a click on the long-press dialog's detail view to its listener as action 5, but only when
 * a listener is set.
 */
package novel.ui.dialog;

import android.view.View;

class ShelfItemClickListener implements View.OnClickListener {
	final ShelfItemLongPressDialog dialog;
	
	ShelfItemClickListener(ShelfItemLongPressDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if(dialog.listener != null) {
			dialog.listener.onAction(v, 5);
		}
	}
}
