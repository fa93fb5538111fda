/*
 * Handles the server response after the gathered files are submitted for office conversion. A null
 * or unsuccessful response, or one with empty data, marks the reporter's upload result false. It
 * then reports failure code 100, with the response params when a response exists. Otherwise the
 * upload result is marked true and the response goes to FileConverter.onOfficeUploaded with the
 * listener's task map and callback.
 */
package com.alrivik.feature.filepicker.fileconvert.converter;

import android.webkit.ValueCallback;

import com.alrivik.feature.filepicker.fileconvert.response.OfficeConvertPicResponse;

class FileConverter$4$1 implements ValueCallback<OfficeConvertPicResponse> {

    final UploadProgressListener listener;

    FileConverter$4$1(UploadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceiveValue(OfficeConvertPicResponse officeResponse) {
        if (officeResponse == null || !officeResponse.isSuccess() || officeResponse.getData() == null || officeResponse.getData().isEmpty()) {
            if (listener.converter.getReporter() != null) {
                listener.converter.getReporter().setUploadResult(false);
            }
            if (listener.callback != null) {
                listener.callback.onFailure(100, "submit_task_failed", officeResponse == null ? null : officeResponse.getParams());
            }
            return;
        }
        if (listener.converter.getReporter() != null) {
            listener.converter.getReporter().setUploadResult(true);
        }
        FileConverter.onOfficeUploaded(listener.converter, listener.taskByName, officeResponse, listener.callback);
    }
}
