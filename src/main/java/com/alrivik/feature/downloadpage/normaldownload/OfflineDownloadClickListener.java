package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.downloadpage.dialog.OfflineDownloadDialog;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

import java.util.HashMap;

/**
 * The buttons of the offline download dialog: offline download hands the file to the cloud drive
 * (it fetches the url itself), local download goes on with the usual download flow. Either closes
 * the dialog; the click is reported with the dialog's ui type and where it came from.
 */
class OfflineDownloadClickListener implements DialogClickHandler {
    final DownloadDialogManager manager;
    final String ui;
    final boolean fromPredict;
    final OfflineDownloadDialog dialog;

    OfflineDownloadClickListener(DownloadDialogManager manager, String ui, boolean fromPredict, OfflineDownloadDialog dialog) {
        this.manager = manager;
        this.ui = ui;
        this.fromPredict = fromPredict;
        this.dialog = dialog;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget target, int which, Object obj) {
        String button;
        if (which == OfflineDownloadDialog.BUTTON_OFFLINE_DOWNLOAD) {
            button = "offline";
            dialog.dismiss();
            String fileName = CloudDriveHelper.getFileName(manager.task.downloadUrl, true);
            DownloadDialogManager.saveToCloudDrive(manager, manager.task, fileName);
        } else if (which == OfflineDownloadDialog.BUTTON_LOCAL_DOWNLOAD) {
            button = "local";
            dialog.dismiss();
            manager.handleDownload();
        } else {
            return false;
        }
        HashMap<String, String> kv = new HashMap<>();
        kv.put("scene", "offline");
        kv.put("ev_ct", "clouddrive");
        kv.put("ui_type", ui);
        kv.put("ui_source", fromPredict ? "predict" : "other");
        kv.put("button", button);
        StatAgent.statClick(WebWindowConstants.OFFLINE_DOWNLOAD_DIALOG, kv);
        return false;
    }
}
