/*
 * Polls the cloud queryTask endpoint for conversion tasks until every task reports completed or
 * the retry budget runs out. Each poll reports summed progress to the callback and then schedules
 * the next poll after the interval. Once all tasks are complete it delivers the data, but only if
 * at least one result URL exists. release() ends the polling at the next scheduled call. Each poll
 * sends a fresh random chid with the request and passes it to the callback in the params map.
 */
package com.alrivik.feature.filepicker.fileconvert.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.filepicker.fileconvert.response.QueryConvertResultResponse;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.cloud.request.CloudApi;

public class QueryConvertResultRequest {

    /**
     * Checked only at the start of each queryConvertResult call, so a request already in flight
     * still completes and reports to the callback after release().
     */
    private boolean released;

    public void release() {
        released = true;
    }

    public void queryConvertResult(JSONArray jsonArray, final long interval, final int retryCount, final QueryConvertResultCallback callback) {
        if (released) {
            if (callback != null) {
                // Error 202 is reported when a call, including a delayed retry, starts after
                // release().
                callback.onError(202, "query_convert_release", null);
            }
            return;
        }

        JSONObject jsonRequestObject = new JSONObject();
        jsonRequestObject.put("tasks", jsonArray);
        // A new 32-character hex id is made per poll by removing the dashes from a random UUID.
        String chid = UUID.randomUUID().toString().replace("-", "");
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (callback != null) {
                    Map<String, String> stringParams = new HashMap<>();
                    stringParams.put("chid", chid);
                    stringParams.put("subErrorCode", chid);
                    stringParams.put("subErrorMsg", chid);
                    // Network or API failures end the polling; no retry is scheduled from here.
                    callback.onError(errorCode, errorMessage, stringParams);
                }
            }

            @Override
            public void onSuccess(Object result) {
                QueryConvertResultResponse queryConvertResultResponse = (QueryConvertResultResponse) result;
                if (queryConvertResultResponse != null && queryConvertResultResponse.getData() != null && !queryConvertResultResponse.getData().isEmpty()) {
                    List<QueryConvertResultResponse.Data> dataList = queryConvertResultResponse.getData();
                    // Each task counts for 1000 progress units. For example, three tasks reporting
                    // 1000, 500 and 0 give onProgress(1500, 3000).
                    final int fullProgress = dataList.size() * 1000;
                    int progressValue = 0;
                    for (QueryConvertResultResponse.Data data : dataList) {
                        progressValue += data.progress;
                    }
                    boolean allCompleted = true;
                    for (QueryConvertResultResponse.Data data : dataList) {
                        if (!data.completed) {
                            allCompleted = false;
                            break;
                        }
                    }
                    if (callback != null) {
                        if (allCompleted) {
                            // When every task is completed the bar is reported full, whatever the
                            // summed progress values are.
                            callback.onProgress(fullProgress, fullProgress);
                        } else {
                            callback.onProgress(progressValue, fullProgress);
                        }
                    }
                    if (!allCompleted) {
                        // The count drops by one per poll. With retryCount 3 there are up to four
                        // queries, and the one made with 0 reports timeout error 201 if tasks are
                        // still unfinished.
                        if (retryCount > 0) {
                            ThreadManager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // This re-entry checks released again, so release() during the
                                    // delay stops the loop with error 202.
                                    queryConvertResult(jsonArray, interval, retryCount - 1, callback);
                                }
                            }, interval);
                        } else {
                            if (callback != null) {
                                Map<String, String> stringParams = new HashMap<>();
                                stringParams.put("chid", chid);
                                callback.onError(201, "query_convert_timeout", stringParams);
                            }
                        }
                        return;
                    }
                    // Counts the non-empty URLs across every task's multiData list; tasks with
                    // null or empty lists add nothing.
                    int urlCount = 0;
                    for (QueryConvertResultResponse.Data data : dataList) {
                        if (data.multiData != null && !data.multiData.isEmpty()) {
                            for (QueryConvertResultResponse.Data.MultiFileData multiFileData : data.multiData) {
                                if (!TextUtils.isEmpty(multiFileData.url)) {
                                    urlCount++;
                                }
                            }
                        }
                    }
                    if (urlCount > 0) {
                        if (callback != null) {
                            Map<String, String> stringParams = new HashMap<>();
                            stringParams.put("chid", chid);
                            callback.onResult(queryConvertResultResponse.getData(), stringParams);
                        }
                    } else {
                        if (callback != null) {
                            Map<String, String> stringParams = new HashMap<>();
                            stringParams.put("chid", chid);
                            // All tasks are complete but none produced a URL, which is reported as
                            // failure 200.
                            callback.onError(200, "query_convert_failed", stringParams);
                        }
                    }
                } else {
                    if (callback != null) {
                        Map<String, String> stringParams = new HashMap<>();
                        stringParams.put("chid", chid);
                        // A null response or an empty data list is reported as the same failure
                        // 200.
                        callback.onError(200, "query_convert_failed", stringParams);
                    }
                }
            }
        };
        CloudApi.requestInternal(
                "/api/APP_ID_PLACEHOLDER/queryTask",
                jsonRequestObject,
                QueryConvertResultResponse.class,
                apiCallback,
                chid,
                true,
                false,
                25 * 1000,
                null,
                true
        );
    }

    public interface QueryConvertResultCallback {
        void onProgress(long progress, long totalProgress);

        void onResult(@NonNull List<QueryConvertResultResponse.Data> datas, Map<String, String> stringParams);

        void onError(int errCode, String errMsg, Map<String, String> stringParams);
    }
}
