package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.request.Response;

import kotlinx.serialization.json.JsonElement;

/** The rename request of the export's document asset answered; only logged. */
public final class DocRenameCallback implements ValueCallback2<Response<JsonElement>> {

    @Override
    public void onReceiveValue(Response<JsonElement> response) {
        ShareLogger.i("ShareExportHandler", "rename doc asset code=" + (response != null ? response.getResponseCode() : -1));
    }
}
