/*
 * Serves web-page JS API calls for CMS resources. It reads a key's data asynchronously through an
 * Rx chain on a worker executor, or synchronously on a worker thread. It also holds debug
 * overrides and forwards change-listener registrations. readResources is the shared reader, and
 * failures or empty reads leave it as a JsProcessException carrying the exact JSApiResult to reply
 * with. dispatchRead's onError and readCmsResource both unwrap that result. The debug map is
 * shared between execute on the main thread and reads on worker threads, hence the concurrent map.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import auth.AuthChecker;
import cms.CmsConfig;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.services.cms.model.CmsDataModel;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;

import jsapi.JsApiExecutor;
import jsapi.JsApiCallback;
import message.MessageCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import reactive.Observer2;

public class JsApiCmsHandler implements JsApiExecutor {
    // use for debug
    private ConcurrentHashMap<String, JSONArray> debugResources = new ConcurrentHashMap<>();

    /**
     * timingMs[0] is the worker start time and timingMs[1] the read end time. A zero slot means
     * that stage never ran, so its spans are logged as -1. Example: received at 100, started at
     * 130, read done at 180, replied at 200 logs queueMs=30 readMs=50 replyMs=20 totalMs=100.
     */
    static void logTiming(JSONObject params, long receiveMs, long[] timingMs, String status) {
        long replyMs = SystemClock.uptimeMillis();
        long queueMs = timingMs[0] == 0L ? -1L : timingMs[0] - receiveMs;
        long readMs = timingMs[1] == 0L ? -1L : timingMs[1] - timingMs[0];
        long replyCostMs = timingMs[1] == 0L ? -1L : replyMs - timingMs[1];
        ULog.i("FlutterCmsRead", "mode=async key=" + (params == null ? "" : params.optString("key"))
                + " queueMs=" + queueMs + " readMs=" + readMs + " replyMs=" + replyCostMs
                + " totalMs=" + (replyMs - receiveMs) + " status=" + status);
    }

    private void dispatchRead(JSONObject params, boolean cacheOnly, @NonNull JsApiCallback callback) {
        final long receiveMs = SystemClock.uptimeMillis();
        // An array lets the worker-side lambda record times that the observer callbacks later
        // read, since captured locals must be effectively final.
        final long[] timingMs = new long[2];
        // A one-element stream, so onNext runs at most once. An exception thrown by readResources
        // or either mapper skips onNext and arrives in onError.
        Observable.fromArray(new JSONObject[]{params})
                // Read the CMS data on a worker thread.
                .subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false))
                .map(mParams -> {
                    timingMs[0] = SystemClock.uptimeMillis();
                    try {
                        return this.readResources(mParams, cacheOnly);
                    } finally {
                        // Set in finally so readMs is still measured when the read throws.
                        timingMs[1] = SystemClock.uptimeMillis();
                    }
                })
                .map(new CmsDataMapper())
                .map(new CmsResultMapper())
                .subscribe(new Observer2() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Object result) {
                        JSApiResult jsApiResult = (JSApiResult) result;
                        try {
                            callback.onResult(jsApiResult);
                        } finally {
                            // Logged in finally so timing is recorded even if the callback throws.
                            logTiming(params, receiveMs, timingMs, "ok");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            // JsProcessException carries the intended reply, including the OK
                            // reply for a key with no data. Any other failure becomes
                            // UNKNOWN_ERROR. The status is therefore "error_or_empty" rather than
                            // strictly an error.
                            if (throwable instanceof JsProcessException) {
                                callback.onResult(((JsProcessException) throwable).getJSApiResult());
                            } else {
                                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                            }
                        } finally {
                            logTiming(params, receiveMs, timingMs, "error_or_empty");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static JsApiCmsHandler getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The holder class is initialised on first getInstance, and JVM class initialisation creates
     * the instance exactly once.
     */
    static class SingletonHolder {
        private static final JsApiCmsHandler instance = new JsApiCmsHandler();

        static JsApiCmsHandler getInstance() {
            return instance;
        }
    }

    @Override
    public boolean checkAuth(String apiName, String apiClassName, String apiMethodName) {
        return AuthChecker.getInstance().checkAuth(apiName, apiClassName, apiMethodName);
    }

    /**
     * Rejects null params with UNKNOWN_ERROR and an empty key with INVALID_PARAM. cms_ver defaults
     * to "2", and only an exact "1" uses the model store, whose content is parsed as JSON and
     * yields its "data" array. A JSONException from malformed content propagates to the caller.
     */
    private JSONArray readResources(JSONObject params, boolean cacheOnly) throws Exception {
        if (params == null) {
            throw new JsProcessException(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
        String key = params.optString("key");
        String cmsVer = params.optString("cms_ver", "2");
        if (TextUtils.isEmpty(key)) {
            throw new JsProcessException(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
        }
        JSONArray result = null;
        if (TextUtils.equals(cmsVer, "1")) {
            String content = CmsDataModel.getInstance().getData(key);
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject(content);
                result = jsonObject.optJSONArray("data");
            }
        } else {
            result = CmsConfig.readData(cacheOnly, key);
        }
        // A debug override replaces the read result only while this remote switch equals "1" and
        // an override exists for the key; otherwise stored overrides are ignored.
        String mode = CMSService.getInstance().getParamConfig("cms_debug_resource_switch", "0");
        if ("1".equals(mode) && debugResources.get(key) != null) {
            result = debugResources.get(key);
        }
        // No data is not an error: the reply is OK with a body built from status 0, delivered
        // through the exception path.
        if (result == null) {
            throw new JsProcessException(new JSApiResult(JSApiResult.JsResultStatus.OK, CmsConfig.buildResponse(0, null)));
        }
        return result;
    }

    @WorkerThread
    public JSApiResult readCmsResource(JSONObject params) {
        // Blocking CMS reads are refused on the main thread; callers must already be on a worker.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("CMS reads must run on a worker");
        }
        try {
            // Always reads with cacheOnly true, the same mode as biz.getCMSResource.
            JSONArray result = readResources(params, true);
            return new JSApiResult(JSApiResult.JsResultStatus.OK, CmsConfig.buildResponse(1, result));
        } catch (JsProcessException e) {
            return e.getJSApiResult();
        } catch (Exception e) {
            return new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
        }
    }

    @Override
    public String execute(String s, JSONObject jsonObject, int callbackId, String invokerId, JsApiCallback callback) {
        // Without a callback nothing happens, including no debug store or listener registration.
        if (callback == null) {
            return null;
        }
        if (TextUtils.equals(s, "biz.getCMSResource")) {
            // Both read APIs return null at once; the reply arrives later through the callback
            // from the worker chain. They differ only in cacheOnly.
            dispatchRead(jsonObject, true, callback);
            return null;
        } else if (TextUtils.equals(s, "biz.getAvailableCMSResource")) {
            dispatchRead(jsonObject, false, callback);
            return null;
        } else if (TextUtils.equals(s, "biz.setDebugCmsResource")) {
            String cmsKey = jsonObject.optString("cms_key");
            JSONArray data = jsonObject.optJSONArray("data");
            // An empty cms_key or missing data array stores nothing, yet the caller still gets OK.
            if (!TextUtils.isEmpty(cmsKey) && data != null) {
                debugResources.put(cmsKey, data);
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "{}"));
        } else if ("biz.addCmsDataChangeListener".equals(s)) {
            List<String> cmsKeys = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("cms_keys");
            try {
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-string entry throws ClassCastException, which is caught below. A
                        // missing or empty cms_keys array sends an empty list.
                        String cmsKey = (String) jsonArray.get(i);
                        cmsKeys.add(cmsKey);
                    }
                }
            } catch (Exception e) {
                // On a bad key list no listener message is sent.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, new JSONObject()));
                return null;
            }
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_ADD_CMS_DATA_CHANGE_LISTENER, 0, 0, cmsKeys);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, new JSONObject()));
            return null;
        }
        // Unrecognised API names get neither a callback nor a return value.
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        // True for every API name, so execute is invoked on the main thread and the reads hop to
        // workers.
        return true;
    }

    /** Wraps the read items as the reply body: {"status": 1, "data": items}. */
    private static class CmsDataMapper implements Function<JSONArray, Object> {
        @Override
        public Object apply(JSONArray data) {
            return CmsConfig.parse(1, data);
        }
    }

    /** Turns the reply body into the OK result the callback receives. */
    private static class CmsResultMapper implements Function<Object, JSApiResult> {
        @Override
        public JSApiResult apply(Object response) {
            // If CmsConfig.parse returns something other than a JSONObject, the cast fails and
            // onError replies UNKNOWN_ERROR.
            return new JSApiResult(JSApiResult.JsResultStatus.OK, (JSONObject) response);
        }
    }

    /**
     * A checked exception used to carry a ready-made reply out of readResources through the Rx
     * chain or the synchronous catch.
     */
    private static class JsProcessException extends Exception {
        @NonNull
        private JSApiResult mJSApiResult;

        public JsProcessException(@NonNull JSApiResult JSApiResult) {
            mJSApiResult = JSApiResult;
        }

        @NonNull
        public JSApiResult getJSApiResult() {
            return mJSApiResult;
        }
    }
}
