/*
 * Sends widget add and remove reports and fetches widget content over HTTP, each request posted to
 * a worker thread through WidgetThreads. Every request posts a JSON body holding the widget id, a
 * device id from getUtdId, the platform and a fixed group. The URL is read from CMS config, with a
 * test or production default. Add and remove reports ignore the response body and any failure,
 * while content fetches hand the body or an empty string to a callback.
 */
package com.alrivik.feature.appwidget;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.ta.utdid2.device.UTDevice;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.alrivik.business.stat.StatHelper2;
import com.alrivik.cms.CMSInitManager;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import org.json.JSONObject;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import app.widget2.WidgetLogger;
import app.widget2.WidgetPrefs;
import app.widget2.WidgetThreads;

public class AppWidgetDataFetcher {

    /**
     * Returns the encrypted device id from StatHelper2 when it is neither empty nor "0". Otherwise
     * it encrypts the raw UTDevice id, and returns "0" when that id is missing, is "0", or
     * encrypts to empty. Each fallback stores an error code that
     * AppWidgetController.statUtErrorInMainProcess later reports.
     */
    private String getUtdId() {
        String result = "0";
        try {
            String utdid = StatHelper2.getEncryptedUtdid(false);
            if (!TextUtils.isEmpty(utdid) && !TextUtils.equals(utdid, "0")) {
                WidgetLogger.appendLog("AppWidgetDataFetcher,getEncryptUtdId:" + utdid);
                return utdid;
            }
            String utdid2 = UTDevice.getUtdid(AppContextHolder.getAppContext());
            WidgetLogger.appendLog("AppWidgetDataFetcher,getUtdId:" + (utdid2 == null ? "" : utdid2));
            if (!TextUtils.isEmpty(utdid2) && !TextUtils.equals(utdid2, "0")) {
                String encrypt = EncryptHelper.encrypt(utdid2, true);
                WidgetLogger.appendLog("AppWidgetDataFetcher,getUtdId encrypt:" + (encrypt != null ? encrypt : ""));
                if (TextUtils.isEmpty(encrypt)) {
                    // Error code "1": a raw id existed but encryption gave nothing, so the result
                    // stays "0".
                    WidgetPrefs.getInstance(AppContextHolder.getAppContext()).put("app_widget_stat_ut_error_data", "1");
                } else {
                    result = encrypt;
                }
            } else {
                // Error code "0": no usable raw id either.
                WidgetPrefs.getInstance(AppContextHolder.getAppContext()).put("app_widget_stat_ut_error_data", "0");
            }
        } catch (Exception e) {
            // Error code "2": an exception at any step. The result is assigned only as the last
            // step, so the method returns "0" here rather than throwing.
            WidgetPrefs.getInstance(AppContextHolder.getAppContext()).put("app_widget_stat_ut_error_data", "2");
        }
        return result;
    }

    public void reportAddWidget(String widgetTypeId) {
        WidgetThreads.postToWorker(() -> {
            try {
                String url;
                // The CMS key cms_app_widget_report_url overrides the default, which is the test
                // host when CMSInitManager reports a test environment.
                String defaultUrl = CMSInitManager.isTestEnv() ? "https://mini-widget-test.example/v1/widget/report_action" : "https://mini-widget.example/v1/widget/report_action";
                url = CmsConfig.getString("cms_app_widget_report_url", defaultUrl);
                JSONObject params = new JSONObject();
                params.put("widget_id", widgetTypeId);
                params.put("ut", getUtdId());
                params.put("fr", "android");
                params.put("group", "quark_mini_widget");
                params.put("action", "add");
                WidgetLogger.appendLog("AppWidgetDataFetcher,addReport:" + url + "；widgetTypeId" + widgetTypeId + "\n" + params);
                // Both timeouts are 5000 ms. The body is read only on status 200 and then
                // discarded, and non-200 statuses and exceptions are dropped without retry.
                HttpResponse response = Http.post(url, params.toString().getBytes()).contentType("application/json").addHeader("Accept-Encoding", "gzip").connectTimeout(5000).readTimeout(5000).execute();
                int statusCode = response.statusCode();
                if (statusCode == 200) {
                    CloudDriveHelper.readResponseBody(response);
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * The callback runs on the worker thread, not the caller's. It gets the body on status 200 and
     * an empty string on any other status or exception, so a failure looks the same as an empty
     * body. A null callback is allowed.
     */
    public void fetchWidgetContent(String widgetTypeId, ValueCallback<String> callback) {
        WidgetThreads.postToWorker(() -> {
            try {
                String url;
                String defaultUrl = CMSInitManager.isTestEnv() ? "https://mini-widget-test.example/v1/widget/getContent" : "https://mini-widget.example/v1/widget/getContent";
                url = CmsConfig.getString("cms_app_widget_data_url", defaultUrl);
                JSONObject params = new JSONObject();
                params.put("widget_id", widgetTypeId);
                params.put("ut", getUtdId());
                // Only content requests carry the app version; add and remove reports do not.
                params.put("ver", SoftInfo.getVersionName());
                params.put("fr", "android");
                params.put("group", "quark_mini_widget");
                WidgetLogger.appendLog("AppWidgetDataFetcher,sendRequest:" + url + "；widgetTypeId" + widgetTypeId + "\n" + params);
                HttpResponse response = Http.post(url, params.toString().getBytes()).contentType("application/json").addHeader("Accept-Encoding", "gzip").connectTimeout(5000).readTimeout(5000).execute();
                int statusCode = response.statusCode();
                if (statusCode == 200) {
                    String resultsString = CloudDriveHelper.readResponseBody(response);
                    if (callback != null) {
                        callback.onReceiveValue(resultsString);
                    }
                } else {
                    if (callback != null) {
                        callback.onReceiveValue("");
                    }
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onReceiveValue("");
                }
            }
        });
    }

    public void reportRemoveWidget(String widgetTypeId) {
        WidgetThreads.postToWorker(() -> {
            try {
                String url;
                String defaultUrl = CMSInitManager.isTestEnv() ? "https://mini-widget-test.example/v1/widget/report_action" : "https://mini-widget.example/v1/widget/report_action";
                url = CmsConfig.getString("cms_app_widget_report_url", defaultUrl);
                JSONObject params = new JSONObject();
                params.put("widget_id", widgetTypeId);
                params.put("ut", getUtdId());
                params.put("fr", "android");
                params.put("group", "quark_mini_widget");
                // Same request as reportAddWidget except that the action is remove.
                params.put("action", "remove");
                WidgetLogger.appendLog("AppWidgetDataFetcher,removeReport:" + url + "widgetTypeId" + widgetTypeId + "\n" + params);
                HttpResponse response = Http.post(url, params.toString().getBytes()).contentType("application/json").addHeader("Accept-Encoding", "gzip").connectTimeout(5000).readTimeout(5000).execute();
                int statusCode = response.statusCode();
                if (statusCode == 200) {
                    CloudDriveHelper.readResponseBody(response);
                }
            } catch (Exception e) {
                //No op
            }
        });
    }
}
