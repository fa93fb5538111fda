/*
 * Static logging helpers for upload code. logError and logInfo write through ULog under the fixed
 * tag "FileUploadTag", and logInfoWithTag uses the caller's tag. Each method first checks
 * $surgeonFlag with its own key. When InstrumentAPI.support accepts it, the message goes to
 * surgeon$dispatch and ULog is not called.
 */
package app.upload5;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;

public class FileUploadLog {
    private static transient ISurgeon $surgeonFlag;

    public static void logTrace(String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{message});
            return;
        }
    }

    public static void logError(String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{message});
            return;
        }
        // ULog.e gives error level; logInfo and logInfoWithTag use ULog.i.
        ULog.e("FileUploadTag", message);
    }

    public static void logInfo(String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{message});
            return;
        }
        ULog.i("FileUploadTag", message);
    }

    public static void logInfoWithTag(String tag, String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{tag, message});
            return;
        }
        ULog.i(tag, message);
    }
}
