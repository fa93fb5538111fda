package bm1;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.filepicker.fileconvert.response.OfficeConvertPicResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.cloud.request.CloudApi;
import app.fileconvert.stats.FileConvertUtils;
import convertmodel.AddMorePageData;

/**
 * Submits the uploaded Word/Excel files of a file conversion as conversion tasks. Each file goes
 * under its normalized path as file name (the name the results are matched back by), with its
 * upload url and conversion type. The callback gets the answer, whose params carry the request's
 * chid; a failed request gives an answer with the error code and no data.
 */
public class FileUploader {

    private static final String SUBMIT_PATH = "/api/APP_ID_PLACEHOLDER/submitTask";

    public void upload(List fileList, final ValueCallback<OfficeConvertPicResponse> callback) {
        JSONArray tasks = new JSONArray();
        if (fileList != null) {
            for (Object item : fileList) {
                if (!(item instanceof AddMorePageData)) {
                    continue;
                }
                AddMorePageData task = (AddMorePageData) item;
                JSONObject taskObject = new JSONObject();
                taskObject.put("fileName", FileConvertUtils.getNormalizedPath(task.fileData));
                taskObject.put("url", task.uploadUrl);
                taskObject.put("type", task.type);
                tasks.add(taskObject);
            }
        }
        JSONObject request = new JSONObject();
        request.put("tasks", tasks);
        final String chid = UUID.randomUUID().toString().replace("-", "");
        ApiCallback<OfficeConvertPicResponse> apiCallback = new ApiCallback<OfficeConvertPicResponse>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (callback != null) {
                    OfficeConvertPicResponse response = new OfficeConvertPicResponse();
                    response.setCode(errorCode);
                    response.setMsg(errorMessage);
                    response.setParams(buildParams(chid));
                    callback.onReceiveValue(response);
                }
            }

            @Override
            public void onSuccess(OfficeConvertPicResponse response) {
                if (response != null) {
                    response.setParams(buildParams(chid));
                }
                if (callback != null) {
                    callback.onReceiveValue(response);
                }
            }
        };
        CloudApi.requestInternal(SUBMIT_PATH, request, OfficeConvertPicResponse.class, apiCallback,
                chid, true, false, 25 * 1000, null, false);
    }

    private static Map<String, String> buildParams(String chid) {
        Map<String, String> params = new HashMap<>();
        params.put("chid", chid);
        return params;
    }
}
