/*
 * Ends the PDF phase. On success it merges the results and posts message 2, which the converter's
 * handler maps to startOfficeConvert, so Office files start only after PDF decoding succeeds; on
 * failure it posts the error and does not post message 2. The reporter, if set, records either
 * outcome.
 */
package com.alrivik.feature.filepicker.fileconvert.converter;

import java.util.Map;

import convertmodel.AddMorePageData;

/**
 * PDF 转换回调实现。
 */
class PdfConvertCallback implements FileConverter.ConvertCallback {
    private final FileConverter converter;

    PdfConvertCallback(FileConverter converter) {
        this.converter = converter;
    }

    @Override
    public void onSuccess(Map<String, AddMorePageData> taskByName, Map<String, String> dcStats) {
        converter.mergeResults(taskByName);
        converter.getHandler().obtainMessage(2).sendToTarget();
        if (converter.getReporter() != null) {
            converter.getReporter().onPdfConvertSuccess(converter.getPageCount(), converter.getStartTime(), dcStats);
        }
    }

    @Override
    public void onFailure(int code, String message, Map<String, String> dcStats) {
        converter.postError(code, message);
        if (converter.getReporter() != null) {
            converter.getReporter().onPdfConvertFailed(converter.getPageCount(), converter.getStartTime(), code, message, dcStats);
        }
    }
}
