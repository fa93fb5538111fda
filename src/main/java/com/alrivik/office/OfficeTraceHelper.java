/*
 * Uploads an error report to the crash SDK at once, in the "ucoffice" category, with a header, the
 * given message and throwable, and a cached info list holding "user_action:". The utdid is
 * attached first, and a failure there is swallowed so the report is still sent.
 */
package com.alrivik.office;

import com.uc.crashsdk.export.CustomLogInfo;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatHelper2;

import java.util.ArrayList;

public class OfficeTraceHelper {
    public static void reportError(String msg, Throwable throwable) {
        try {
            CrashSDKWrapper.putCustomInfo("utdid", StatHelper2.getUtdid());
        } catch (Exception e) {
        }
        crashlog.CustomLogBuilder builder = new crashlog.CustomLogBuilder("ucoffice");
        builder.setUploadNow(true);
        builder.setAddHeader(true);
        builder.setThrowable(throwable);
        builder.setMessage(msg);
        CustomLogInfo logInfo = builder.build();
        logInfo.mCachedInfos = new ArrayList<String>() {
            {
                add("user_action:");
            }
        };
        CrashSDKWrapper.uploadCustomLog(logInfo);
    }
}
