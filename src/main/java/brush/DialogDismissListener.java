/*
 * On dismiss, replaces the dialog's content with an empty View so the shared ColorPanelLayout
 * loses its parent here and can be set as the content of the next dialog that showColorPanelDialog
 * builds.
 */
package brush;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final BrushMenu menu;
    final AlertDialog dialog;

    DialogDismissListener(BrushMenu menu, AlertDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        View tempView = new View(menu.getContext());
        this.dialog.setContentView(tempView);
    }
}
