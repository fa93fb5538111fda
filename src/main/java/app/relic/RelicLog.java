/*
 * Logging helpers under the RelicRecognition tag. Error and info messages go to ULog, unless the
 * instrumentation hook supports the matching dispatch id; in that case the hook receives the
 * message and ULog is skipped.
 */
package app.relic;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;

public class RelicLog {
    private static transient ISurgeon $surgeonFlag;

    public static void logError(String str) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{str});
        } else {
            ULog.e("RelicRecognition", str);
        }
    }

    public static void logInfo(String str) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{str});
        } else {
            ULog.i("RelicRecognition", str);
        }
    }
}
