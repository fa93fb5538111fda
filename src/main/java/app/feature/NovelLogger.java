/*
 * Forwards info, warning, debug and error messages to ULog at the matching level, and turns
 * exceptions into custom crash logs. logException builds a "novelerr" record holding the thread,
 * module, tag and any extra entries. It attaches the throwable, asks for immediate upload and
 * hands the record to CrashApi.
 */
package app.feature;

import android.text.TextUtils;

import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.CustomLogInfo;
import com.uc.sdk.ulog.ULog;

import crashlog.CrashLogBuilder;

import java.util.Map;

public class NovelLogger implements app.auth.NovelLogger {
    @Override
    public void logInfo(String tag, String info) {
        ULog.i(tag, info);
    }

    @Override
    public void logWarning(String tag, String info) {
        ULog.w(tag, info);
    }

    @Override
    public void logDebug(String tag, String info) {
        ULog.d(tag, info);
    }

    @Override
    public void logError(String tag, String info) {
        ULog.e(tag, info);
    }

    @Override
    public void logException(String module, String tag, Map<String, String> extra, Throwable tr) {
        // Both module and tag are required; a null or empty value drops the report without any
        // log.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(tag)) {
            return;
        }
        CrashLogBuilder customLogBuilder = new CrashLogBuilder("novelerr");
        customLogBuilder.addField("debug", "false");
        customLogBuilder.addField("thread", Thread.currentThread().toString());
        customLogBuilder.addField("module", module);
        customLogBuilder.addField("tag", tag);
        if (extra != null && !extra.isEmpty()) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                customLogBuilder.addField(entry.getKey(), entry.getValue());
            }
        }
        if (tr != null) {
            customLogBuilder.setThrowable(tr);
        } else {
            // With no throwable, a placeholder named novelerr is attached, so the record still
            // carries a stack trace taken at this call site.
            customLogBuilder.setThrowable(new Throwable("novelerr"));
        }
        customLogBuilder.setUploadNow(true);
        CustomLogInfo customLogInfo = customLogBuilder.build();
        CrashApi.getInstance().generateCustomLog(customLogInfo);
    }
}
