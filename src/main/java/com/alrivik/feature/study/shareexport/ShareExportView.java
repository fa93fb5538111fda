package com.alrivik.feature.study.shareexport;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.export.CloudExportUploader;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.google.common.util.concurrent.ListenableFuture;

import java.lang.ref.WeakReference;

import export.ExportActionHandler;

/**
 * Runs the exports of a share/export page: each result type is exported locally and, when asked,
 * uploaded to the cloud drive.
 */
public interface ShareExportView {

    /**
     * Exports once future has completed (for example when every page is saved).
     *
     * @param exportDir the folder or name the result is written under
     * @param useCache  whether a result of the same data may be reused
     */
    void export(ListenableFuture<?> future, IExportManager.ExportResultType resultType,
                IExportManager.ExportType exportType, String exportDir, boolean useCache,
                @NonNull ExportRequest request, ExportActionHandler actionHandler,
                WeakReference<ExportCallback> callbackWeakReference);

    /** Exports at once. */
    void startExport(IExportManager.ExportResultType resultType, IExportManager.ExportType exportType,
                     String exportDir, boolean useCache, @NonNull ExportRequest request,
                     ExportActionHandler actionHandler, WeakReference<ExportCallback> callbackWeakReference);

    /** The state manager of the PDF export to the cloud drive. */
    ExportStateManager getPdfCloudExporter();

    IExportManager.ExportSource getExportSource();

    CloudExportUploader getUploader();
}
