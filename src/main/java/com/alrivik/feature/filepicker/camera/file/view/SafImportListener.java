/*
 * Receives the result of a storage access framework import and hands any non-empty list of picked
 * URIs to the guide view's import listener. It then logs one statistics event, whether or not
 * anything was picked.
 */
package com.alrivik.feature.filepicker.camera.file.view;

import android.net.Uri;

import androidx.annotation.Nullable;

import app.common.saf.SafImportHelper;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.List;

class SafImportListener implements SafImportHelper.ImportCallback {

    final QFileSystemFileGuideView guideView;

    SafImportListener(QFileSystemFileGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onFilesImported(@Nullable List<? extends Uri> list) {
        if (list != null && !list.isEmpty()) {
            if (QFileSystemFileGuideView.getFileImportListener(guideView) != null) {
                QFileSystemFileGuideView.getFileImportListener(guideView).onSafFileImport((List<Uri>) list);
            }
        }
        // A null list counts as zero, so the event reports import_count 0 and result fail, the
        // same as an empty list.
        int importCount = 0;
        if (list != null) {
            importCount = list.size();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "visual");
        map.put("import_count", String.valueOf(importCount));
        map.put("result", importCount > 0 ? "suc" : "fail");
        StatAgent.onEvent("qfile_import_from_saf_result", map);
    }
}
