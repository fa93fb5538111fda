/*
 * Opens a print web page for a set of images and delivers the image data once the page asks for
 * it. openPrintPage builds the page URL and a JSON payload, stores the payload in printData, posts
 * the page open and registers printListener with AppWorkerHelper. When the page posts a
 * base.postmessage whose evtName is requset-print-data, the listener notifies PrintManager2 and
 * calls sendable. sendable posts a dispatch of printData as QKEVT_OnReceiveMessage, which clears
 * printData afterwards, and the listener is then removed. printData is therefore shared between
 * openPrintPage, the listener and the posted task.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.ucweb.common.util.thread.ThreadManager;

import elrator.AppWorkerHelper;
import jsbridge.JsCallback;
import print.PrintManager2;
import util.StringUtils2;
import urlutil.StringCrypto;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintWebLauncher {
    /**
     * Payload waiting for the page; null means there is nothing to send, either before
     * openPrintPage or after a dispatch.
     */
    private JSONObject printData;
    private final JsCallback printListener = new JsCallback() {
        @Override
        public boolean onInvoke(int windowId, String url, String title, String key, String scriptUri, String[] args, String key2) {
            return false;
        }

        @Override
        public boolean onSdkInvoke(int windowId, String event, String method, String params, String callbackId, String seq) {
            // Only base.postmessage events are examined; any other method is left unhandled by
            // returning false.
            if (TextUtils.equals("base.postmessage", method)) {
                if (TextUtils.isEmpty(params)) {
                    return false;
                }
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String evtName = data.getString("evtName");
                    // The event name must match exactly as the page sends it; other well-formed
                    // messages still return true as handled.
                    if (TextUtils.equals(evtName, "requset-print-data")) {
                        PrintManager2.getInstance().onRequestPrintData();
                        // The listener is removed only if there was data to send, so a request
                        // arriving while printData is null keeps it registered.
                        if (sendable()) {
                            AppWorkerHelper.removeCallback(PrintWebLauncher.this.printListener);
                        }
                    }
                    return true;
                } catch (JSONException e) {
                    return false;
                }
            }
            return false;
        }

        @Override
        public boolean onJsCommand(int windowId, String webviewUrl, String from, String[] params) {
            return false;
        }
    };

    public static String getPrintHost() {
        // The CMS value wins; the built-in URL is used only when it is null or empty.
        String url = CMSService.getInstance().getParamConfig("cd_camera_print_host", null);
        if (TextUtils.isEmpty(url)) {
            return "https://print.example/api/studyTopic/print?uc_biz_str=OPT%3AS_BAR_MODE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400#/home-printer";
        }
        return url;
    }

    public boolean openPrintPage(String sourceFrom, @NonNull List<String> imgList, @NonNull Map<String, String> imgFilePaths, @Nullable Map<String, String> extraParams) {
        String host = getPrintHost();
        String url = StringCrypto.appendParam(host, "entry", sourceFrom);
        // The current time in milliseconds serves as open_id and also labels the log line below.
        String key = "" + System.currentTimeMillis();
        String httpUrl = StringCrypto.appendParam(url, "open_id", key);
        if (extraParams != null) {
            String unique_tab_id = extraParams.get("unique_tab_id");
            // unique_tab_id is appended to the URL only when non-empty, and, like every extra
            // param, it also goes into extInfo.
            if (!StringUtils2.isEmpty(unique_tab_id)) {
                httpUrl = StringCrypto.appendParam(httpUrl, "unique_tab_id", unique_tab_id);
            }
        }
        this.printData = createPrintData(imgList, imgFilePaths, sourceFrom, extraParams);
        // If the payload can't be built, nothing is opened and no listener is added.
        if (this.printData == null) {
            return false;
        }
        CyleRioLog.logInfo("paper_print", "Open print web (%s) : %s ", String.valueOf(key), String.valueOf(httpUrl));
        ThreadManager.post(2, new OpenPrintWebRunnable(httpUrl));
        AppWorkerHelper.addCallback(this.printListener);
        return true;
    }

    public boolean sendable() {
        if (this.printData == null) {
            return false;
        }
        // Dispatch happens later on thread type 2, so true means a send was scheduled, not
        // completed.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                CyleRioLog.logInfo("paper_print", "Send print data %s", PrintWebLauncher.this.printData);
                JsSdkBridge.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", PrintWebLauncher.this.printData);
                PrintWebLauncher.this.printData = null;
            }
        });
        return true;
    }

    private JSONObject createPrintData(List<String> imgList, Map<String, String> imgNames, String dataFrom, Map<String, String> extraParams) {
        try {
            JSONObject dataObject = new JSONObject();
            JSONObject contentObject = new JSONObject();
            contentObject.put("evtName", "response-print-data");
            contentObject.put("printType", "images");
            contentObject.put("sourceType", "file");
            contentObject.put("sourceFrom", dataFrom);
            JSONArray imgArray = new JSONArray();
            JSONArray imgNameArray = new JSONArray();
            for (String imgPath : imgList) {
                imgArray.put(imgPath);
                // Names are looked up by path, so images and files stay index-aligned; a path
                // missing from the map puts a null at that index.
                imgNameArray.put(imgNames.get(imgPath));
            }
            contentObject.put("images", imgArray);
            contentObject.put("files", imgNameArray);
            JSONObject extObj = new JSONObject();
            // extInfo is attached before it is filled, which works because org.json holds the
            // nested object by reference.
            contentObject.put("extInfo", extObj);
            if (extraParams != null) {
                // A failure while copying extra params is swallowed, leaving extInfo partly
                // filled, and the payload is still returned.
                try {
                    for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                        extObj.put(entry.getKey(), entry.getValue());
                    }
                } catch (Exception e) {
                }
            }
            dataObject.put("data", contentObject);
            return dataObject;
        } catch (Exception e2) {
            return null;
        }
    }
}
