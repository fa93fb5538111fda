package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;

import java.util.HashMap;

import apksafety.AccountSwitchAction;
import apksafety.ApkCheckRequest;

/**
 * Takes the apk safety verdict for the file of the download dialog: the manager keeps it, and the
 * verdict is reported with the file size and whether instant cloud save was offered.
 */
class ApkCheckCallback implements ApkCheckRequest.Callback {
    final DownloadDialogManager manager;
    final String fileSize;
    final boolean instantCloudSave;

    ApkCheckCallback(DownloadDialogManager manager, String fileSize, boolean instantCloudSave) {
        this.manager = manager;
        this.fileSize = fileSize;
        this.instantCloudSave = instantCloudSave;
    }

    @Override
    public void onResult(AccountSwitchAction result) {
        DownloadDialogManager.setListener(manager, result);
        HashMap<String, String> params = new HashMap<>();
        params.put("level", String.valueOf(result.level));
        params.put("size", fileSize);
        params.put("instant_cloudsave", String.valueOf(instantCloudSave));
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "download", "apk_check_result", params);
    }
}
