/*
 * Connects the reader SDK's logger interface to the app's logging and crash reporting. Debug
 * messages are dropped, and info and error lines go to ULog. report() turns a message and an
 * optional throwable into a tagged custom crash log that is uploaded at once. Before each report
 * it tries to attach the device utdid, and a failure there does not stop the report.
 */
package com.alrivik.feature.novel.sdk;

import android.text.TextUtils;

import com.uc.crashsdk.export.CustomLogInfo;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatUtils;

import java.util.ArrayList;
import java.util.Map;

import crashlog.CrashInfoBuilder;
import readerlog.ReaderLogger;

/**
 * 小说crash上报
 */
public class CrashLogger implements ReaderLogger {

    @Override
    public void d(String tag, String msg) {

    }

    @Override
    public void i(String tag, String msg) {
        ULog.i(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        ULog.e(tag, msg);
    }

    @Override
    public void report(String logTag, String message, Map<String, String> map, Throwable throwable) {
        // TextUtils.isEmpty also treats null as empty, so a null or empty message sends nothing
        // and skips the utdid step too.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            CrashSDKWrapper.putCustomInfo("utdid", StatUtils.getUtdid());
        } catch (Exception ignored) {
            // 获取 utdid 失败时继续上报
        }
        CrashInfoBuilder builder = new CrashInfoBuilder(message);
        builder.setUploadNow(true);
        builder.setReportEnabled(true);
        builder.setThrowable(throwable);
        builder.setTag(logTag);
        CustomLogInfo crashInfo = builder.build();
        // The cached info list is replaced with a single "user_action:" entry, and the map
        // argument is not used anywhere in the report.
        crashInfo.mCachedInfos = new ArrayList<String>() {
            {
                add("user_action:");
            }
        };
        CrashSDKWrapper.reportCustomLog(crashInfo);
    }
}
