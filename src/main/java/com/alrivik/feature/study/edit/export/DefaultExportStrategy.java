/*
 * Export strategy that detects nothing. startExport does no work, so the status LiveData keeps its
 * initial false, and toString returns a fixed label.
 */
package com.alrivik.feature.study.edit.export;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.shareexport.ExportTaskData;

public class DefaultExportStrategy implements ExportStrategy{

    private final MutableLiveData<Boolean> statusLiveData = new MutableLiveData<>(false);

    @Override
    public void startExport(ExportTaskData taskData, String docType) {

    }


    @Override
    public MutableLiveData<Boolean> getStatusLiveData() {
        return statusLiveData;
    }

    @Override
    public String toString() {
        return "NotDetect";
    }
}
