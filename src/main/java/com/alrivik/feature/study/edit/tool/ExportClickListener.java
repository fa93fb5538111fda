package com.alrivik.feature.study.edit.tool;

import android.view.View;

import com.alrivik.feature.study.main.CameraEventHub;

/**
 * The top bar's export button: sends the view model's export event, which the window manager
 * answers by saving the pages and opening the export.
 */
final class ExportClickListener implements View.OnClickListener {
    private final EditTopBar topBar;

    ExportClickListener(EditTopBar topBar) {
        this.topBar = topBar;
    }

    @Override
    public void onClick(View v) {
        topBar.getViewModel().getExportEvent().post(new CameraEventHub.StudyMainEvent());
    }
}
