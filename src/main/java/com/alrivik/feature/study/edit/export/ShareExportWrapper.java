/*
 * Adapts a ShareExportManager to the ShareExportView interface, with an optional PaperResultFacade
 * that gates exports. The nested builder collects settings and passes them to the private
 * constructor, which builds the manager. In that mapping, bizName becomes the source path,
 * autoRetry the cache flag, exportTag the cache key and sessionId the export directory. Most view
 * methods forward straight to the manager. startExport differs when a facade is present: it hands
 * the facade's save-check future to the manager's export method.
 */
package com.alrivik.feature.study.edit.export;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.edit.export.ExportStats;
import com.alrivik.feature.study.shareexport.ExportRequest;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.feature.study.shareexport.ShareExportView;

import java.lang.ref.WeakReference;
import java.util.List;

import export.ExportActionHandler;
import result.control.PaperResultFacade;

public class ShareExportWrapper implements ShareExportView {

    private final ShareExportManager shareManager;
    /**
     * When null, startExport falls back to the manager's own startExport.
     */
    private final PaperResultFacade exportGate;

    private ShareExportWrapper(LifecycleOwner owner, PaperResultFacade dataHolder, boolean autoRetry, String bizName, String exportTag, ExportStats exportSource, IExportManager.ExportDataType dataType, List<IExportManager.ExportResultType> resultTypes, String sessionId) {
        // The manager is built once here and owned by this wrapper; each view method delegates to
        // it.
        shareManager = new ShareExportManager.Builder()
                .setSourcePath(bizName)
                .setLifecycleOwner(owner)
                .setUseCache(autoRetry)
                .setCacheKey(exportTag)
                .setExportDir(sessionId)
                .setResultTypes(resultTypes)
                .setDataType(dataType)
                .build();
        exportGate = dataHolder;
    }

    @Override
    public void export(ListenableFuture<?> states, IExportManager.ExportResultType resultType, IExportManager.ExportType exportType, String exportPath, boolean isDownload, @NonNull ExportRequest viewHolder, ExportActionHandler exportActionHandler, WeakReference<ExportCallback> exportCallbackWeakReference) {
        // The caller's future passes through unchanged, whereas startExport supplies the facade's
        // future instead.
        shareManager.export(states, resultType, exportType, exportPath, isDownload, viewHolder, exportActionHandler, exportCallbackWeakReference);
    }

    @Override
    public ExportStateManager getPdfCloudExporter() {
        return shareManager.getPdfCloudExporter();
    }

    @Override
    public void startExport(IExportManager.ExportResultType resultType, IExportManager.ExportType exportType, String exportPath, boolean isDownload, @NonNull ExportRequest viewHolder, ExportActionHandler exportActionHandler, WeakReference<ExportCallback> exportCallbackWeakReference) {
        if (exportGate != null) {
            // checkAllSaved is called on each startExport, and its future goes to the manager's
            // export method rather than to startExport.
            shareManager.export(exportGate.checkAllSaved(), resultType, exportType, exportPath, isDownload, viewHolder, exportActionHandler, exportCallbackWeakReference);
        } else {
            shareManager.startExport(resultType, exportType, exportPath, isDownload, viewHolder, exportActionHandler, exportCallbackWeakReference);
        }
    }

    @Override
    public IExportManager.ExportSource getExportSource() {
        return shareManager.getExportSource();
    }

    @Override
    public CloudExportUploader getUploader() {
        return shareManager.getUploader();
    }

    public static class ShareExportBuilder {
        /**
         * Defaults are auto-retry on, meaning the cache is used, and image data; the other fields
         * stay null unless set.
         */
        private boolean autoRetry = true;
        private IExportManager.ExportDataType dataType = IExportManager.ExportDataType.IMAGE;
        private String bizName;
        private LifecycleOwner owner;
        private String exportTag;
        private ExportStats exportSource;
        private List<IExportManager.ExportResultType> resultTypes;
        private String sessionId;
        private PaperResultFacade dataHolder;

        public ShareExportWrapper build() {
            // Fields that were never set reach the constructor as null, and build may be called
            // again to make another wrapper with the same settings.
            return new ShareExportWrapper(owner, dataHolder, autoRetry, bizName, exportTag, exportSource, dataType, resultTypes, sessionId);
        }

        public ShareExportBuilder setExportTag(String exportTag) {
            this.exportTag = exportTag;
            return this;
        }

        public ShareExportBuilder setBizName(String bizName) {
            this.bizName = bizName;
            return this;
        }

        public ShareExportBuilder setExportSource(ExportStats exportSource) {
            this.exportSource = exportSource;
            return this;
        }

        public ShareExportBuilder setResultTypes(List<IExportManager.ExportResultType> resultTypes) {
            // The list reference is kept as given; the builder makes no copy.
            this.resultTypes = resultTypes;
            return this;
        }

        public ShareExportBuilder setOwner(LifecycleOwner owner) {
            this.owner = owner;
            return this;
        }

        public ShareExportBuilder setDataHolder(PaperResultFacade dataHolder) {
            this.dataHolder = dataHolder;
            return this;
        }

        public ShareExportBuilder setSessionId(String id) {
            // Used as the manager's export directory.
            this.sessionId = id;
            return this;
        }

        public ShareExportBuilder setAutoRetry(boolean retry) {
            // Passing false turns off the manager's cache flag.
            this.autoRetry = retry;
            return this;
        }
    }
}
