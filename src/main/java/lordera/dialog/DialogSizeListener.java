/*
 * Waits for dialog state 2 and ignores every other state. On that state it centers the held
 * dialog's window and fixes its width before the root style and buttons are rebuilt.
 */
package lordera.dialog;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import util.DimenUtil;
import com.alrivik.ui.prodialog.DialogStateListener;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Dialog state listener.
 * When state == 2:
 *   - set gravity CENTER, width = 375dp
 *   - call LordeRaDialog.applyRootStyle and LordeRaDialog.rebuildButtons.
 */
class DialogSizeListener implements DialogStateListener {

    final LordeRaDialog dialog;

    DialogSizeListener(LordeRaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == 2) {
            LordeRaDialog dlg = dialog;
            Window wm = dlg.getWindow();
            WindowManager.LayoutParams lp = wm.getAttributes();
            lp.gravity = Gravity.CENTER;
            int dpiLevel = ResourceUtil.sDpiLevel;
            lp.width = DimenUtil.dpToPx(375.0f);
            // Changes to the attributes take effect only when they are written back here. The
            // width is set before applyRootStyle and rebuildButtons run, so both see the final
            // size.
            wm.setAttributes(lp);
            LordeRaDialog.applyRootStyle(dlg);
            LordeRaDialog.rebuildButtons(dlg);
        }
    }
}
