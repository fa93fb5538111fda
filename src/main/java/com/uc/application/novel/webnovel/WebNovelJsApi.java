/*
 * Dispatches the novel.* JS API calls that come from the web page and its worker script. A
 * holder-class singleton registers six method names with JsApiRegistry through
 * WebNovelJsApiProvider, which hands back this same instance, and execute then branches on the
 * method name. Worker requests and responses are wrapped in NativeRequest and passed to
 * WebNovelWorkerBridge. Read-mode queries, actions and config go to WebNovelManager, and the
 * dialog request is posted to the UI thread. Results reach the page only through the
 * JsApiCallback, and execute itself returns an empty string.
 */
package com.uc.application.novel.webnovel;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsApiRegistry;
import com.uc.base.jssdk.JsSdkBridge;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiHandler;
import jsapi.JsApiCallback;

import org.json.JSONObject;

public class WebNovelJsApi implements JsApiHandler {

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and class
     * loading makes that lazy creation thread-safe.
     */
    private static class WebNovelJsApiHolder {
        static WebNovelJsApi instance = new WebNovelJsApi();
    }

    public static WebNovelJsApi getInstance() {
        return WebNovelJsApiHolder.instance;
    }

    /**
     * Must run before the page can reach these methods; each name maps to a factory that returns
     * this singleton rather than a new handler.
     */
    public void registerApis() {
        JsApiRegistry.getInstance().register(new String[]{
                "novel.onWorkerRequestToNativeReader",
                "novel.onWorkerResponseToNativeReader",
                "novel.getEnterWebReaderStatus",
                "novel.onWebReaderAction",
                "novel.showWebReaderModeDialog",
                "novel.onWorkerReady"
        }, new WebNovelJsApiProvider(this));
    }

    @Override
    public boolean shouldInvokeInMainThread(String api) {
        // No method asks to be invoked on the main thread, which is why the dialog branch posts
        // its work with runOnUiThread.
        return false;
    }

    @Override
    public boolean checkAuth(String acceptOrigin, String method, String url) {
        // Authorization is delegated entirely to the shared JsSdkBridge check on origin, method
        // and URL.
        return JsSdkBridge.getInstance().checkAuth(acceptOrigin, method, url);
    }

    @Override
    public String execute(String api, JSONObject params, int mode, String cbId, JsApiCallback callback) {
        // Worker-to-native request: it is forwarded to the bridge together with the caller's
        // callback, so any reply is sent later by the bridge, not here.
        if ("novel.onWorkerRequestToNativeReader".equals(api)) {
            try {
                String action = params.optString("action");
                String reqId = params.optString("reqId");
                String readerId = params.optString("readerId");
                int code = params.optInt("code");
                String msg = params.optString("msg");
                // Both action and reqId are required; if either is empty the call is dropped and
                // this branch sends no result.
                if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(reqId)) {
                    NativeRequest request = new NativeRequest(reqId, action, params, callback);
                    int state = WebNovelWorkerBridge.DEFAULT_PRIORITY;
                    WebNovelWorkerBridge.getInstance().handleWorkerRequest(request);
                }
            } catch (Exception e) {
                // A null params object or a failure inside the bridge ends here.
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception"));
            }
        } else if ("novel.onWorkerResponseToNativeReader".equals(api)) {
            // Worker-to-native response: the bridge gets the payload with no responder, and the
            // worker is acknowledged immediately.
            try {
                String action = params.optString("action");
                String reqId = params.optString("reqId");
                String readerId = params.optString("readerId");
                int code = params.optInt("code");
                String msg = params.optString("msg");
                // The acknowledgement echoes readerId and reqId with code 0; optString gives an
                // empty string for a missing key, e.g. {code:0, readerId:"", reqId:"r1"}.
                JSONObject r = new JSONObject();
                r.put("code", 0);
                r.put("readerId", readerId);
                r.put("reqId", reqId);
                if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(reqId)) {
                    NativeRequest request = new NativeRequest(reqId, action, params, null);
                    int state = WebNovelWorkerBridge.DEFAULT_PRIORITY;
                    WebNovelWorkerBridge.getInstance().handleWorkerCallback(request);
                }
                // Sent even when action or reqId is empty, so the worker gets OK here unless
                // something above threw.
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, r));
            } catch (Exception e) {
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception"));
            }
        } else if ("novel.showWebReaderModeDialog".equals(api)) {
            // The dialog opens with no reader controller; the chosen option returns to the page
            // through ReadModeResultCallback.
            WebNovelManager mNovelManager = WebNovelManager.getInstance();
            ReadModeResultCallback actionCallback = new ReadModeResultCallback(this, callback);
            ThreadManager.runOnUiThread(new ReadModeDialogTask(mNovelManager, null, actionCallback));
        } else if ("novel.getEnterWebReaderStatus".equals(api)) {
            try {
                String url = params.optString("url");
                WebNovelManager manager = WebNovelManager.getInstance();
                // Both flags are computed by WebNovelManager; this branch only packages them as
                // booleans for the page.
                boolean matchTempExitHost = manager.isTempExitUrl(url);
                boolean forceEnter = manager.shouldForceReadMode();
                JSONObject root = new JSONObject();
                root.put("matchTempExitHost", matchTempExitHost);
                root.put("forceEnter", forceEnter);
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, root));
                root.toString();
            } catch (Throwable e) {
                // Throwable is caught here rather than just Exception, so errors also become an
                // UNKNOWN_ERROR result.
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception"));
            }
        } else {
            // Reports a read-mode action for a URL; no result is sent back and failures are
            // swallowed.
            if ("novel.onWebReaderAction".equals(api)) {
                try {
                    String url = params.optString("url");
                    String action = params.optString("action");
                    WebNovelManager.getInstance().onReadModeAction(url, action);
                } catch (Exception e) {
                }
            } else if ("novel.onWorkerReady".equals(api)) {
                // Native config is parsed first and the SDK engine is told its second step is
                // ready only afterwards; if parsing throws, the engine is not notified.
                try {
                    WebNovelManager.getInstance().parseNativeConfig(params);
                    NovelSDKEngine.getInstance().onSecondStepReady();
                } catch (Exception e) {
                }
            }
        }
        return "";
    }

    /**
     * Carrier for one worker message: reqId and action identify it, payload is the raw JSON
     * params, and responder is null when no reply is expected, as for responses and timeouts.
     */
    public static class NativeRequest {
        private String action;
        private String reqId;
        private JSONObject payload;
        private JsApiCallback responder;

        /**
         * The argument order puts reqId before action.
         */
        public NativeRequest(String reqId, String action, JSONObject json, @Nullable JsApiCallback callback) {
            this.action = action;
            this.reqId = reqId;
            this.payload = json;
            this.responder = callback;
        }

        public String getAction() {
            return this.action;
        }

        public JSONObject getPayload() {
            return this.payload;
        }

        public JsApiCallback getResponder() {
            return this.responder;
        }

        public String getReqId() {
            return this.reqId;
        }
    }
}
