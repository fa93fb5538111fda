/*
 * Turns an erase operation into an upload request for the general remover, using the region info
 * stored for that page. It looks up the page entry in the operation's page store by the
 * operation's page key. If the entry or its value is missing, it returns null and builds nothing.
 * The crop result is never read.
 */
package app.edit.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;

import app.edit.region.RemoveRegionInfo;
import app.scan.model.CropResult;
import study.split.core.PageEntry;

public class ObjectDetectionProcessor implements UploadBuilder<EraseOperation> {
    // hot-patch hook: a patch that supports a method index takes over the call
    private static transient ISurgeon $surgeonFlag;

    @Nullable
    @Override
    public UploadData.UploadRequest process(@NonNull EraseOperation postData, @NonNull CropResult ignored) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (UploadData.UploadRequest) surgeon.surgeon$dispatch("1", new Object[]{this, postData, ignored});
        }
        // The stored value must be a RemoveRegionInfo, or the cast below throws
        // ClassCastException.
        PageEntry pageEntry = postData.getModel().getPageStore().get(postData.getRequest());
        if (pageEntry != null && pageEntry.getValue() != null) {
            RemoveRegionInfo value = (RemoveRegionInfo) pageEntry.getValue();
            UploadData.UploadRequest uploadRequest = new UploadData.UploadRequest();
            uploadRequest.params = new HashMap<>();
            uploadRequest.extras = new HashMap<>();

            String theType = value.info.getType();

            uploadRequest.operation = OperationConstants.O_GENERAL_REMOVER;
            // The mask and the type are copied only when present, so extras and params may lack
            // those entries.
            if (value.info.getMaskImage() != null) {
                uploadRequest.extras.put(OperationConstants.P_MASK_IMAGE_BASE64, value.info.getMaskImage());
            }
            // The type goes in twice: under the remover-type key in extras and as "type" in
            // params.
            if (value.info.getType() != null) {
                uploadRequest.extras.put(OperationConstants.P_GENERAL_REMOVER_TYPE, value.info.getType());
                uploadRequest.params.put("type", theType);
            }
            // Every request built here carries the object-detection business value, whatever the
            // region holds.
            uploadRequest.params.put(OperationConstants.P_BUSINESS, OperationConstants.O_OBJECT_DETECTION);
            return uploadRequest;
        }
        return null;
    }
}
