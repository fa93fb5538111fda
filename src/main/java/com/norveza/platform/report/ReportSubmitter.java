/*
 * Sends a filled ReportConfig to the "/feedback/user/report" endpoint and reports the outcome
 * through a ReportCallback. Before anything else it rejects configs that have no userId or no
 * platform. It then logs a "report_request" event and checks connectivity. Next it builds the
 * request, adding most fields only when they are non-empty. The response handlers map the HTTP
 * result to a success flag and message, and each one logs a "report_result" event with the elapsed
 * time. The callback may be null, and each call to it is guarded.
 */
package com.norveza.platform.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.framework.util.NetworkUtil;

import org.jetbrains.annotations.NotNull;

import api.ApiRequest;
import app.network.ResultCallback;
import app.monitor.PerformanceMonitor;
import network.NetworkUtils;
import locator.ServiceLocator;
import app.service.api.LegacyToastService;

public class ReportSubmitter {


    /**
     * Returns after calling the callback with false when userId or platform is empty or the
     * device is offline.
     */
    public static void submit(ReportConfig config, final ReportCallback callback) {
        // Returns before any monitoring event, so a config missing either field sends no request
        // and gives the callback false with an empty message.
        if (TextUtils.isEmpty(config.getUserId()) || TextUtils.isEmpty(config.getPlatform())) { // 缺少参数时不调用举报接口
            if (callback != null) {
                callback.onReportResult(false, "");
            }
            return;
        }

        // Logged before the connectivity check, so attempts made while offline are still counted
        // as requests.
        PerformanceMonitor perfmtr = new PerformanceMonitor(
                "page_virtual_debug_topic",
                "report_request" );
        perfmtr.addParam("item_id", config.getItemId());
        perfmtr.addParam("type", String.valueOf(config.getType()));
        perfmtr.addParam("itemSubType", config.getItemSubType());
        perfmtr.addParam("reportScene", config.getReportScene());
        perfmtr.report();

        // Start time for the t1 timing that both result handlers record.
        final long t1 = System.currentTimeMillis();

        // When offline the user sees a toast and the callback gets false with an empty message; no
        // request or result event follows.
        if (!NetworkUtil.isNetworkConnected()) {
            ServiceLocator.get(LegacyToastService.class).showToast("网络不给力，请重试");
            if (callback != null) {
                callback.onReportResult(false, "");
            }
            return;
        }
        String url = NetInterfaceUtil.getAddressByPathNew("/feedback/user/report");
        int timeout = NetworkUtils.timeout;

        HttpRequest2<ApiRequest> request = new ApiRequest(url);

        // Optional fields are added only when they are non-empty, so blank values are left out of
        // the request.
        if (!TextUtils.isEmpty(config.getBookId())) {
            request.addParam("bookId", config.getBookId());

        }

        if (!TextUtils.isEmpty(config.getUserId())) {
            request.addParam("userId", config.getUserId());
        }

        if (!TextUtils.isEmpty(config.getChapterId())) {
            request.addParam("chapterId", config.getChapterId());
        }

        if (!TextUtils.isEmpty(config.getPlatform())) {
            request.addParam("platform", config.getPlatform());
        }

        if (!TextUtils.isEmpty(config.getItemId())) {
            request.addParam("itemId", config.getItemId());
        }

        // Always sent, even when setType was never called, in which case the value is "0".
        request.addParam("type", String.valueOf(config.getType()));

        // These two are passed through without the emptiness check that the other fields get.
        request.addParam("itemSubType", config.getItemSubType());
        request.addParam("reportScene", config.getReportScene());

        if (!TextUtils.isEmpty(config.getReportDesc())) {
            request.addParam("reportDesc", config.getReportDesc());
        }

        if (!TextUtils.isEmpty(config.getSubTypes())) {
            request.addParam("subTypes", config.getSubTypes());
        }

        if (!TextUtils.isEmpty(config.getReportExt())) {
            request.addParam("reportExt", config.getReportExt());
        }

        if (!TextUtils.isEmpty(config.getSourceId())) {
            request.addParam("sourceId", config.getSourceId());

        }

        if (!TextUtils.isEmpty(config.getOriginalContent())) {
            request.addParam("originalContent", config.getOriginalContent());
        }

        // Exactly one handler runs per request. The success handler reports to the callback before
        // logging, and the failure handler logs first.
        request.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(@NonNull @NotNull HttpResult<Object> httpResult) {
                if (callback != null) {
                    // A status of "1001" counts as success and passes on the server's message. Any
                    // other status succeeds only when both isSuccessStatus and isSuccessCode are
                    // true, and then the message is always empty.
                    if (TextUtils.equals("1001",httpResult.getStatus())){
                        callback.onReportResult(true, httpResult.getMessage());
                    } else {
                        callback.onReportResult(httpResult.isSuccessStatus() && httpResult.isSuccessCode(), "");
                    }
                }

                // The timing is the milliseconds since t1; the event's status comes from the
                // HttpResult.
                PerformanceMonitor perfmtr = new PerformanceMonitor(
                        "page_virtual_debug_topic",
                        "report_result" );
                perfmtr.addParam("item_id", config.getItemId());
                perfmtr.addParam("type", String.valueOf(config.getType()));
                perfmtr.addParam("itemSubType", config.getItemSubType());
                perfmtr.addParam("reportScene", config.getReportScene());
                perfmtr.putTiming("t1", System.currentTimeMillis() - t1);
                perfmtr.setResultStatus(httpResult);
                perfmtr.report();
            }

            @Override
            public void onFailure(@NonNull @NotNull HttpException exception) {
                // Records the exception's code as the status, then gives the callback false with
                // the exception's message.
                PerformanceMonitor perfmtr = new PerformanceMonitor(
                        "page_virtual_debug_topic",
                        "report_result" );
                perfmtr.addParam("item_id", config.getItemId());
                perfmtr.addParam("type", String.valueOf(config.getType()));
                perfmtr.addParam("itemSubType", config.getItemSubType());
                perfmtr.addParam("reportScene", config.getReportScene());
                perfmtr.putTiming("t1", System.currentTimeMillis() - t1);
                perfmtr.setStatusCode(exception.getCode());
                perfmtr.report();

                if (callback != null) {
                    callback.onReportResult(false, exception.getMessage());
                }
            }
        });
    }

}
