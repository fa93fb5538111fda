/*
 * Each rename answer first drops the handler's loading, then logs the outcome. Only a success
 * writes the new name into the asset item and the handler's export file name, so a failed answer
 * leaves both on the old name.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.request.Response;

import kotlinx.serialization.json.JsonElement;

/** The asset rename request answered: on success the asset and the export take the new name. */
public final class RenameCallback implements ValueCallback2<Response<JsonElement>> {
    private final DefaultShareExportHandler handler;
    private final String fileName;
    private final AssetItem item;

    public RenameCallback(DefaultShareExportHandler handler, String fileName, AssetItem item) {
        this.handler = handler;
        this.fileName = fileName;
        this.item = item;
    }

    @Override
    public void onReceiveValue(Response<JsonElement> response) {
        handler.dismissLoading();
        // A null response counts as failure, as does any nonzero code such as 1; only code 0 is
        // success.
        boolean success = response != null && response.getResponseCode() == 0;
        ShareLogger.i("ShareExportHandler", "rename asset " + fileName + " success=" + success);
        if (success) {
            item.setFileName(fileName);
            handler.mExportFileName = fileName;
        }
    }
}
