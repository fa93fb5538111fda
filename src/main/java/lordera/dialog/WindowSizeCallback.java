/*
 * Reacts to orientation values passed to it. In landscape it centers the CloudDownloadDialog
 * window at 375dp width, then has the dialog adjust and refresh its layout. Any other value leaves
 * the window and layout unchanged.
 */
package lordera.dialog;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.alrivik.ui.prodialog.SelectionListener;
import com.alrivik.ui.resource.ResourceUtil;

import dimens.DimenUtils;

class WindowSizeCallback implements SelectionListener {
    final CloudDownloadDialog dialog;

    WindowSizeCallback(CloudDownloadDialog cloudDownloadDialog) {
        this.dialog = cloudDownloadDialog;
    }

    @Override
    public void onValueSelected(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Window dialogWindow = this.dialog.getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            int screenWidth = ResourceUtil.sScreenWidth;
            // The 375dp width matches LordeRaDialog's landscape width. The attributes only
            // take effect once they are passed back to setAttributes.
            layoutParams.width = DimenUtils.dpToPx(375);
            dialogWindow.setAttributes(layoutParams);
            // The layout is adjusted only after the new window attributes are applied, and it is
            // refreshed last.
            CloudDownloadDialog.adjustLayoutForLandscape(this.dialog);
            CloudDownloadDialog.refreshLayout(this.dialog);
        }
    }
}
