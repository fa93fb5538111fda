package com.alrivik.brivanix.alinnkit.image;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.uc.base.jssdk.JsSdkBridge;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import algorithm.AlgorithmResult2;

/**
 * Hands the crop rects of the camera images to the web result pages: as JSON arrays, and as the
 * upload progress events of an online-excel session.
 */
public final class ImageRectUtil {

    private static final String EVENT = "QKEVT_OnReceiveMessage";

    private ImageRectUtil() {
    }

    /** The rect's numbers in order as a JSON array; an empty array for a null rect. */
    public static JSONArray toJsonArray(float[] rect) {
        JSONArray array = new JSONArray();
        if (rect == null) {
            return array;
        }
        for (float v : rect) {
            try {
                array.put((double) v);
            } catch (JSONException e) {
                // NaN or infinite: no JSON number for it
                array.put(JSONObject.NULL);
            }
        }
        return array;
    }

    /**
     * Tells each result page (by its js callback id) that one more image of the session is done:
     * how many are finished of how many, which image (its index, cache id, url and rect), and the
     * states of its upload and process tasks. Sent on the main thread.
     */
    public static void notifyUploadProgress(List<Integer> webViewIds, String sessionId, int finishCount,
                                            int total, int index, AlgorithmResult2 imageInfo,
                                            PaperNodeTask imageTask, PaperNodeTask processTask) {
        if (webViewIds == null || webViewIds.isEmpty()) {
            return;
        }
        final List<Integer> ids = new ArrayList<>(webViewIds);
        final JSONObject json = new JSONObject();
        try {
            json.put("evtName", "response-excel-upload-progress");
            json.put("sessionId", sessionId);
            json.put("finishCount", finishCount);
            json.put("total", total);
            json.put("finish", total > 0 && finishCount >= total);
            json.put("index", index);
            if (imageInfo != null) {
                json.put("cacheId", imageInfo.getCacheId());
                json.put("url", imageInfo.getUrl());
                json.put("originUrl", imageInfo.getOriginUrl());
                json.put("rect", toJsonArray(imageInfo.getRect()));
            }
            if (imageTask != null) {
                json.put("uploadTaskId", imageTask.getTaskId());
                json.put("uploadState", imageTask.getState());
            }
            if (processTask != null) {
                json.put("processTaskId", processTask.getTaskId());
                json.put("processState", processTask.getState());
            }
        } catch (JSONException e) {
            // the fields put so far are still sent
        }
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            for (Integer id : ids) {
                if (id != null) {
                    JsSdkBridge.getInstance().sendEvent(id, EVENT, json);
                }
            }
        });
    }
}
