/*
 * Builds the upload request for a text-fix operation. The request names only the hd-text
 * operation, and neither the operation nor the crop result adds anything to it.
 */
package app.edit.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.scan.model.CropResult;

public class TextFixProcessor implements UploadBuilder<TextFixOperation>{
    // hot-patch hook: a patch that supports a method index takes over the call
    private static transient ISurgeon $surgeonFlag;

    @Nullable
    @Override
    public UploadData.UploadRequest process(@NonNull TextFixOperation event, @NonNull CropResult cropResult) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (UploadData.UploadRequest) surgeon.surgeon$dispatch("1", new Object[]{this, event, cropResult});
        }
        // Unlike ObjectDetectionProcessor, this code never sets params or extras, and every call
        // returns a new request with the same content.
        UploadData.UploadRequest uploadRequest = new UploadData.UploadRequest();
        uploadRequest.operation = OperationConstants.O_HD_TEXT;
        return uploadRequest;
    }
}
