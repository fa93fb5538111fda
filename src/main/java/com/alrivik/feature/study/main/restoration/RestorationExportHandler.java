/*
 * Adds tracking to the parent photo export handler for restoration results. Each override first
 * offers the call to the instrumentation hook; otherwise it runs the parent's logic and then
 * records the event through CompleteTask, using the task builder given at construction. Showing
 * the share dialog also notifies the window presenter.
 */
package com.alrivik.feature.study.main.restoration;

import android.util.Pair;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.export.IExportManager.ExportType;
import com.alrivik.ui.resource.ResourceUtil;

import app.export.photo.PhotoExportHandler;

public class RestorationExportHandler extends PhotoExportHandler {
    private static transient ISurgeon $surgeonFlag;

    private final RestorationWindowPresenter tab;
    private final RestorationTaskBuilder taskBuilder;

    public RestorationExportHandler(String title, RestorationWindowPresenter tab,
                                    RestorationTaskBuilder builder) {
        super(title);
        this.tab = tab;
        this.taskBuilder = builder;
    }

    @Override
    protected String getCloudFolderPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // The cloud folder path is a localized string resource, not a computed path.
        return ResourceUtil.getString(R.string.RestorationPhotoExportHandler_2f9f317e);
    }

    @Override
    protected void showShareDialog() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        super.showShareDialog();

        // Recording happens only after the parent has shown the dialog, so an exception in the
        // parent skips both the record and the presenter callback.
        CompleteTask.recordShare(taskBuilder);
        tab.onShareDialogShown();
    }

    @Override
    public void onResultButtonClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        super.onResultButtonClick();
        CompleteTask.recordOpenAssets(taskBuilder);
    }

    @Override
    public void onShareSelected(Pair<ExportResultType, ExportType> result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, result});
            return;
        }
        super.onShareSelected(result);
        // The pair may be null; only a non-null result has its ExportResultType (first) recorded,
        // and the ExportType (second) is not used here.
        if (result != null) {
            CompleteTask.recordExportResult(taskBuilder, result.first);
        }
    }
}
