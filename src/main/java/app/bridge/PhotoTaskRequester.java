/*
 * Starts an image-processing task by uploading either raw image bytes or image URLs through
 * DirectTaskClient, then reports one JSONObject to the callback. On success the object carries
 * code 0 plus the task id, status, fid, original and result image URLs, result bytes and an
 * optional extJson. On an empty result or an error it carries a code from putErrorCode and an
 * errorMessage. The error hook and the subscriber fill the same JSONObject.
 */
package app.bridge;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import hostapi.PhotoRequest;

import com.alrivik.feature.study.edit.task.net.direct.Constant;
import com.alrivik.feature.study.edit.task.net.direct.DirectTaskClient;
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import directupload.UploadParams;

public class PhotoTaskRequester implements PhotoRequest {

    /**
     * Created lazily on the first request and reused by later calls.
     */
    DirectTaskClient directTaskClient;

    /**
     * Sets "code" in json from the "code" field of the JSON string stored under
     * response_error_data in the given map, e.g. {"code":4003} gives 4003. A zero code, a missing
     * key, a null map or an unparsable string each give -1. A null json leaves the method at once,
     * and any exception thrown by put is swallowed.
     */
    private static void putErrorCode(Map<String, String> mResponseData, JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            if (mResponseData != null) {
                if (mResponseData.containsKey("response_error_data")) {
                    String response = mResponseData.get("response_error_data");
                    try {
                        int errorCode = new JSONObject(response).optInt("code");
                        if (errorCode != 0) {
                            json.put("code", errorCode);
                        } else {
                            json.put("code", -1);
                        }
                    } catch (Throwable e1) {
                        json.put("code", -1);
                    }
                } else {
                    json.put("code", -1);
                }
            } else {
                json.put("code", -1);
            }
        } catch (Throwable throwable2) {
        }
    }

    public void requestImageProcess(String actChannel, @Nullable List<String> imgUrls, @Nullable List<byte[]> imgDatas, String doStatzId, Map<String, String> businessParas, @Nullable Map<String, String> queryParams, JSONObject enableStageControl, int timeOut, @Nullable String cropMode, ValueCallback<JSONObject> callback) {
        if (directTaskClient == null) {
            directTaskClient = new DirectTaskClient();
        }
        // The request type is set on every call because the client instance is shared between
        // calls.
        directTaskClient.setRequestType(Constant.RequestType.FILE_DIRECT);
        UploadParams uploadParams = new UploadParams();
        uploadParams.cropMode = cropMode;
        uploadParams.stageControl = enableStageControl;
        io.reactivex.Observable<Pair<PhotoResponseBean.Data, byte[]>> taskStream = null;
        // Byte data takes priority when both lists are given; URLs are used only when imgDatas is
        // null.
        if (imgDatas != null) {
            taskStream = directTaskClient.uploadImageData(actChannel, imgDatas, doStatzId, businessParas, queryParams, timeOut, uploadParams);
        } else if (imgUrls != null) {
            taskStream = directTaskClient.uploadImageUrls(actChannel, imgUrls, doStatzId, businessParas, queryParams, timeOut, uploadParams);
        } else {
            // With neither input, the callback gets an empty JSONObject right away and taskStream
            // stays null, so nothing is subscribed.
            callback.onReceiveValue(new JSONObject());
        }
        if (taskStream != null) {
            JSONObject JSONObject = new JSONObject();
            // doOnError runs before the subscriber's error consumer, so on failure the code and
            // errorMessage are written twice with the same values before the callback fires.
            taskStream.doOnError(throwable -> {
                putErrorCode(businessParas, JSONObject);
                JSONObject.put("errorMessage", throwable.toString());
            }).subscribe(result -> {
                // A null pair or a null first element is treated as a failure, with errorMessage
                // set to "empty".
                if (result != null && result.first != null) {
                    JSONObject.put("code", 0);
                    JSONObject.put("taskId", result.first.getTaskId());
                    JSONObject.put("taskStatus", result.first.getTaskStatus());
                    JSONObject.put("fid", result.first.getFid());
                    String originalImageUrl = result.first.getQueryImgUrl();
                    // retOriginImgUrl replaces the query image URL whenever it is non-empty.
                    if (!TextUtils.isEmpty(result.first.getRetOriginImgUrl())) {
                        originalImageUrl = result.first.getRetOriginImgUrl();
                    }
                    JSONObject.put("originalImageUrl", originalImageUrl);
                    JSONObject.put("resultImageUrl", result.first.getRetImgUrl());
                    JSONObject.put("resultImageData", result.second);
                    // extJson is added only when present, converted from a map into a nested
                    // JSONObject.
                    if (result.first.getExtJson() != null) {
                        JSONObject.put("extJson", new JSONObject((Map) result.first.getExtJson()));
                    }
                    callback.onReceiveValue(JSONObject);
                } else {
                    putErrorCode(businessParas, JSONObject);
                    JSONObject.put("errorMessage", "empty");
                    callback.onReceiveValue(JSONObject);
                }
            }, throwable -> {
                putErrorCode(businessParas, JSONObject);
                JSONObject.put("errorMessage", throwable.toString());
                callback.onReceiveValue(JSONObject);
            });
        }
    }
}
