/*
 * Reports a click on a long-press menu entry to the dialog's listener with the action code given
 * at construction, and does nothing when no listener is set.
 */
package novel.ui.dialog;

import android.view.View;

class ShelfMenuClickListener implements View.OnClickListener{
	final ShelfItemLongPressDialog dialog;
	final int index;
	
	ShelfMenuClickListener(ShelfItemLongPressDialog dialog, int id) {
		this.dialog = dialog;
		this.index = id;
	}
	
	@Override
	public void onClick(View v) {
		if(dialog.listener != null) {
			dialog.listener.onAction(v, index);
		}
	}
}
