/*
 * Handles the ar.wipewrite JS API call. It checks for a cache id or origin URL plus an
 * eight-number document polygon, stores them in a new PaperImageInfo, and runs a paper processing
 * chain that WipeWriteCallback reports on. Invalid input is answered at once through the callback,
 * and a valid call is answered later by WipeWriteCallback. execute returns null in every case.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.FileCacheConvertNode;
import com.alrivik.feature.study.edit.task.process.NamedInputNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.SetFilterDataNode;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.brivanix.cache.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

import filter.ConvertFilterNode;
import jsapi.JsApiHandler;
import app.result2.ProcessListener;
import wipe.WipeWriteNode;

public class WipeWriteJsApi implements JsApiHandler {
    /**
     * Builds the chain, attaches the listener and queues the task. The same PaperImageInfo
     * instance goes to the task manager and to WipeWriteCallback, which reads its destination
     * fields when the chain ends.
     */
    private void startWipeTask(PaperImageInfo paperImageInfo, ProcessListener processListener) {
        PaperTaskManager paperTaskManager = new PaperTaskManager<>();
        ProcessChain processChain;
        // Convert the cached original image when one exists, otherwise start with an empty image cache.
        if ((paperImageInfo.getOriginImageCacheId() != null ? CacheManager.getInstance().getCache().get(paperImageInfo.getOriginImageCacheId()) : null) != null) {
            // Example: a cache_id found in the cache takes this branch. A cache_id missing from
            // the cache, or a request with only origin_url, takes the null-cache branch.
            processChain = ProcessChain.start(new FileCacheConvertNode("TestPaperFileCacheConvertNode")).then(new NamedInputNode<>()).then(new AlgorithmNode<>());
        } else {
            // Without a cached original, the chain starts from a node that only reports success
            // with no output.
            processChain = ProcessChain.start(new SetNullImageCacheNode("SetNullImageCache"));
        }
        // then is called on whichever chain was chosen, with the same filter conversion,
        // wipe-write and filter-data nodes in that order.
        processChain.then(new ConvertFilterNode("TestPaperConvertFilter")).then(new WipeWriteNode<>("WipeWriteNode")).then(new SetFilterDataNode("TestPaperSetFilterData"));
        // The listener is attached before addTask, so it is in place when the task is queued.
        PaperNodeTask paperNodeTask = new PaperNodeTask(processChain).setPaperId("wipe_jsapi").setTag("paper").setLegacy(true);
        paperNodeTask.addListener(processListener);
        paperTaskManager.addTask(paperImageInfo, paperNodeTask);
    }

    @Override
    public boolean checkAuth(String method, String url, String extra) {
        // Every method and page is accepted; no check on method, url or extra is made here.
        return true;
    }

    @Override
    public String execute(String method, JSONObject params, int i, String extra, jsapi.JsApiCallback callback) {
        // Only ar.wipewrite is handled; any other method returns null without calling the
        // callback.
        if (TextUtils.equals(method, "ar.wipewrite")) {
            // A null params object is answered with INVALID_PARAM and an empty message.
            if (params == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                String originUrl = null;
                try {
                    // cache_id and origin_url are optional and stay null when the key is absent.
                    String cacheId = params.has("cache_id") ? params.getString("cache_id") : null;
                    if (params.has("origin_url")) {
                        originUrl = params.getString("origin_url");
                    }
                    // document_poly is required. getString throws JSONException when the key is
                    // missing, which ends in UNKNOWN_ERROR rather than INVALID_PARAM.
                    String documentPoly = params.getString("document_poly");
                    // At least one image source and a non-empty polygon are needed; otherwise
                    // control falls to the "params is empty" reply below.
                    if ((!TextUtils.isEmpty(cacheId) || !TextUtils.isEmpty(originUrl)) && !TextUtils.isEmpty(documentPoly)) {
                        // document_poly must hold exactly 8 comma-separated numbers
                        float[] points = null;
                        if (!TextUtils.isEmpty(documentPoly)) {
                            // Example: "0,0,100,0,100,200,0,200" splits into 8 parts and parses to
                            // eight floats, while "0,0,100,0" has 4 parts and leaves points null.
                            // A single trailing comma still gives 8 parts, because split drops
                            // trailing empty strings.
                            String[] parts = documentPoly.split(",");
                            if (parts != null && parts.length == 8) {
                                points = new float[8];
                                for (int index = 0; index < parts.length; index++) {
                                    try {
                                        points[index] = Float.parseFloat(parts[index]);
                                    } catch (Exception ignored) {
                                        // One unparsable part, such as "a", discards the whole
                                        // array, so a partly parsed polygon is never used.
                                        points = null;
                                        break;
                                    }
                                }
                            }
                            // A wrong count and a parse failure both end here with INVALID_PARAM
                            // and return before any task starts.
                            if (points == null) {
                                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "document_poly params is error"));
                                return null;
                            }
                        }
                        // The cache id and the URL are both stored even if one is null;
                        // startWipeTask picks its branch from the cache id alone.
                        PaperImageInfo paperImageInfo = new PaperImageInfo();
                        paperImageInfo.setOriginImageCacheId(cacheId);
                        paperImageInfo.setOriginImageUrl(originUrl);
                        paperImageInfo.setCropRect(points);
                        // The reply is sent later by WipeWriteCallback when the chain finishes, so
                        // execute returns without answering now.
                        startWipeTask(paperImageInfo, new WipeWriteCallback(this, paperImageInfo, callback));
                        return null;
                    }
                    // Reached when both image sources are empty or document_poly is an empty
                    // string.
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is empty"));
                } catch (JSONException ignored) {
                    // A JSON error, such as a missing document_poly, is reported as UNKNOWN_ERROR
                    // with an empty message.
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        // The handler asks to run on the main thread for every method.
        return true;
    }
}
