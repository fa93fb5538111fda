/*
 * Export strategy that checks whether a share-export record already exists for one result type. It
 * publishes the answer through a status LiveData that starts as false.
 */
package com.alrivik.feature.study.edit.export;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.feature.study.shareexport.ShareLogger;
import com.alrivik.feature.study.shareexport.record.ShareExportRecord;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;

public class TypedExportStrategy implements ExportStrategy {
    private final MutableLiveData<Boolean> statusLiveData = new MutableLiveData<>(false);

    private final IExportManager.ExportResultType resultType;

    public TypedExportStrategy(@NonNull IExportManager.ExportResultType resultType) {
        this.resultType = resultType;
    }

    @Override
    public void startExport(@NonNull ExportTaskData taskData, @NonNull String docType) {
        // Builds a record from the task data and doc type, then looks it up for this strategy's
        // result type. The status is set with setValue, so startExport must run on the main
        // thread.
        ShareExportRecord record = ShareExportRecord.create(taskData, docType);
        boolean hasRecord = ShareExportRecorder.getInstance().hasRecord(record, resultType);
        statusLiveData.setValue(hasRecord);
        ShareLogger.log("ImageAggExportDetectStrategy", "preCheck has record : " + hasRecord + "  " + resultType.toString());
    }

    @Override
    public MutableLiveData<Boolean> getStatusLiveData() {
        return statusLiveData;
    }

    @Override
    public String toString() {
        // A fixed label for the strategy, the same for every result type.
        return "ImageAgg";
    }
}
