/*
 * Ends the Office phase. On success it merges every task's entries into the converter's
 * index-ordered results and posts message 100, which the converter's handler maps to
 * notifyComplete; on failure it posts the error for main-thread delivery. Either way the reporter,
 * if set, gets the Office type tag, page count, start time and stats.
 */
package com.alrivik.feature.filepicker.fileconvert.converter;

import java.util.Map;

import convertmodel.AddMorePageData;

/**
 * Office 转换回调实现。
 */
class OfficeConvertCallback implements FileConverter.ConvertCallback {
    private final FileConverter converter;

    OfficeConvertCallback(FileConverter converter) {
        this.converter = converter;
    }

    @Override
    public void onSuccess(Map<String, AddMorePageData> taskByName, Map<String, String> dcStats) {
        converter.mergeResults(taskByName);
        converter.getHandler().obtainMessage(100).sendToTarget();
        if (converter.getReporter() != null) {
            converter.getReporter().onOfficeConvertSuccess(converter.buildTypeTag(), converter.getPageCount(), converter.getStartTime(), dcStats);
        }
    }

    @Override
    public void onFailure(int code, String message, Map<String, String> dcStats) {
        converter.postError(code, message);
        if (converter.getReporter() != null) {
            converter.getReporter().onOfficeConvertFailed(converter.buildTypeTag(), converter.getPageCount(), converter.getStartTime(), code, message, dcStats);
        }
    }
}
