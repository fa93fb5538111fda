/*
 * Logging adapter that sends debug, error, info and warning lines to ULog and turns exceptions
 * into crash SDK custom logs. Every method first checks whether the surgeon dispatcher supports
 * its own id. If so, it hands over all arguments and skips the built-in body.
 */
package app.novel.bridge;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.CustomLogInfo;
import com.uc.sdk.ulog.ULog;

import auth.sms.Logger2;
import crashlog.CustomLogBuilder;

import java.util.Map;

public class NovelLogger implements Logger2 {
    private static transient ISurgeon $surgeonFlag;
    private static final String DEBUG_KEY = "debug";
    private static final String DEBUG_VALUE = "false";
    private static final String MODULE_KEY = "module";
    private static final String TAG_KEY = "novelerr";
    private static final String TIP_KEY = "tag";

    @Override // auth.sms.Logger2
    public void logException(String module, String tag, Map<String, String> map, Throwable throwable) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, module, tag, map, throwable});
        } else if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(tag)) {
            // The report is created under the "novelerr" name. Fixed debug, thread, module and tag
            // fields are set before any caller entries.
            CustomLogBuilder customLogBuilder = new CustomLogBuilder(TAG_KEY);
            customLogBuilder.put(DEBUG_KEY, DEBUG_VALUE);
            // The calling thread's description is stored with the report.
            customLogBuilder.put("thread", Thread.currentThread().toString());
            customLogBuilder.put(MODULE_KEY, module);
            customLogBuilder.put(TIP_KEY, tag);
            // A null or empty map adds nothing. Otherwise each entry becomes a field of the
            // report, in the map's iteration order.
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    customLogBuilder.put(entry.getKey(), entry.getValue());
                }
            }
            // Without a real throwable a placeholder one still records the stack.
            if (throwable != null) {
                customLogBuilder.setThrowable(throwable);
            } else {
                customLogBuilder.setThrowable(new Throwable(TAG_KEY));
            }
            // The report is marked for immediate upload, then built and handed to CrashApi to
            // generate the custom log.
            customLogBuilder.setUploadNow(true);
            CustomLogInfo info = customLogBuilder.build();
            CrashApi.getInstance().generateCustomLog(info);
        }
    }

    @Override // auth.sms.Logger2
    public void d(String tag, String msg) {
        ISurgeon iSurgeon = $surgeonFlag;
        // The four level methods use separate dispatch ids: "3" for d, "4" for e, "1" for i and
        // "2" for w.
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, tag, msg});
        } else {
            // Each level method calls the ULog method of the same name with the tag and message
            // unchanged.
            ULog.d(tag, msg);
        }
    }

    @Override // auth.sms.Logger2
    public void e(String tag, String msg) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, tag, msg});
        } else {
            ULog.e(tag, msg);
        }
    }

    @Override // auth.sms.Logger2
    public void i(String tag, String msg) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, tag, msg});
        } else {
            ULog.i(tag, msg);
        }
    }

    @Override // auth.sms.Logger2
    public void w(String tag, String msg) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, tag, msg});
        } else {
            ULog.w(tag, msg);
        }
    }
}
