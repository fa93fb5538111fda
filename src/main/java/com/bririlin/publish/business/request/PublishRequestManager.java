/*
 * Builds HTTP GET and POST requests against a base URL from ErrorHandler, runs each one on the
 * work thread through ThreadManager, and reports the outcome to an AudioBinderInterface callback.
 * Both request methods attach the same headers: a fixed business tag, the current millisecond
 * timestamp, and a token made by passing the method, path, timestamp and a fixed suffix through
 * FileNameEncoder.encode and then EncryptHelper.encrypt. GET puts its parameters in the query
 * string, while POST sends a JSON body as bytes. Callbacks run on the worker thread rather than
 * the caller's thread. Each method and each run body first offers the call to the $surgeonFlag
 * hook, and skips its own code when the hook reports support for that id.
 */
package com.bririlin.publish.business.request;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.encrypt.EncryptHelper;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import http.AccountExitAction;
import http.AccountSwitchAction;
import http.AudioBinderInterface;
import http.RequestError;

import helper.ErrorHandler;

import org.json.JSONObject;

import codec.FileNameEncoder;

public class PublishRequestManager {
    /**
     * Instrumentation hook checked at the top of each method. When InstrumentAPI.support accepts
     * the given id, the call goes to surgeon$dispatch and the local body does not run.
     */
    private static transient ISurgeon $surgeonFlag;
    private static PublishRequestManager instance;

    /**
     * Creates the manager on the first call and returns that same object afterwards, unless the
     * hook answers id 1 instead.
     */
    public static PublishRequestManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (PublishRequestManager) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        if (instance == null) {
            instance = new PublishRequestManager();
        }
        return instance;
    }

    /**
     * Queues a GET and returns at once, and the result reaches callBack later from the worker
     * thread. params must be non-null because run iterates over it.
     */
    public void requestGet(String path, HashMap<String, String> params, AudioBinderInterface callBack) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, path, params, callBack});
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_WORK, new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon runSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(runSurgeon, "1")) {
                    runSurgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                // The path is joined straight onto the base URL with no separator added, so any
                // needed slash must already be in one of them.
                String url = ErrorHandler.getBaseUrl() + path;
                for (Map.Entry<String, String> item : params.entrySet()) {
                    // Entries with a null or empty key are dropped. An empty value is still added.
                    if (TextUtils.isEmpty(item.getKey())) {
                        continue;
                    }
                    // Each call returns a longer URL with one more pair, and the pairs appear in
                    // the HashMap's iteration order, which is unspecified.
                    url = URLUtil.addParam(url, item.getKey(), item.getValue(), true);
                }
                // One reading of the clock feeds both the tm header and the token, so the two
                // always carry the same number.
                long currentTime = System.currentTimeMillis();
                AccountExitAction request = new AccountExitAction();
                request.setTimestamp(currentTime);
                request.setContentType("application/json");
                request.setUrl(url);
                request.addHeader("x-planets-biz", "quark_planets");
                request.addHeader("x-planets-tm", String.valueOf(currentTime));
                // The signed string uses only the path, not the query parameters. For example,
                // path /list at time 1234 gives GET&/list&1234& followed by the suffix.
                request.addHeader("x-planets-token", EncryptHelper.encrypt(FileNameEncoder.encode("GET&" + path + "&" + currentTime + "&YOUR_SIGN_SECRET"), false));
                request.setMethod("GET");
                AccountSwitchAction httpExecutor = new AccountSwitchAction();
                // execute runs synchronously on this worker thread and may return null.
                QKPublishHttpResponse response = httpExecutor.execute(request);
                // A null response or a status outside 200 to 299 ends in onFailure. Only a 2xx
                // response reaches onSuccess.
                if (response == null || !response.isSuccessful()) {
                    if (response == null) {
                        response = new QKPublishHttpResponse();
                        response.errorCode = -999;
                        response.errorMessage = "response is null";
                    }
                    callBack.onFailure(new RequestError());
                    return;
                }
                callBack.onSuccess(response);
            }
        });
    }

    /**
     * Follows the same flow as requestGet without query parameters, and sends body as the payload.
     * body must be non-null.
     */
    public void requestPost(String path, JSONObject body, AudioBinderInterface callBack) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, path, body, callBack});
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_WORK, new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon runSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(runSurgeon, "1")) {
                    runSurgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                String url = ErrorHandler.getBaseUrl() + path;
                long currentTime = System.currentTimeMillis();
                AccountExitAction request = new AccountExitAction();
                request.setTimestamp(currentTime);
                request.setContentType("application/json");
                request.setUrl(url);
                request.addHeader("x-planets-biz", "quark_planets");
                request.addHeader("x-planets-tm", String.valueOf(currentTime));
                // Uses the same token layout with POST as the method. The JSON body is not part of
                // the signed string.
                request.addHeader("x-planets-token", EncryptHelper.encrypt(FileNameEncoder.encode("POST&" + path + "&" + currentTime + "&YOUR_SIGN_SECRET"), false));
                request.setMethod("POST");
                // getBytes with no charset uses the platform default, which on Android is UTF-8.
                request.setBody(body.toString().getBytes());
                AccountSwitchAction httpExecutor = new AccountSwitchAction();
                QKPublishHttpResponse response = httpExecutor.execute(request);
                if (response == null || !response.isSuccessful()) {
                    if (response == null) {
                        response = new QKPublishHttpResponse();
                        response.errorCode = -999;
                        response.errorMessage = "response is null";
                    }
                    callBack.onFailure(new RequestError());
                    return;
                }
                callBack.onSuccess(response);
            }
        });
    }
}
