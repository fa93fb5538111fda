package commonexport;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.study.edit.export.ExportApiUrls;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import java.util.UUID;

import app.cloud.request.CloudApi;

/**
 * Sends a common-export request (e.g. an OCR result to be turned into page images) to the export
 * API, as the paper export does; the callback gets the CommonExportResponseData or the error.
 */
public final class OcrHttpClient {

    private OcrHttpClient() {
    }

    public static void request(JSONObject params, ApiCallback<CommonExportResponseData> callback) {
        String chid = UUID.randomUUID().toString().replace("-", "");
        CloudApi.request(ExportApiUrls.instance.getExportApiPath(), params, CommonExportResponseData.class, callback,
                chid, true, false, 120000, null);
    }
}
