/*
 * Writes read-model messages to ULog at info level under the fixed tag "NovelReadModelULog",
 * unless the static ISurgeon supports key "1" and takes the message instead.
 */
package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;

public class NovelReadModelLog {
    private static transient ISurgeon $surgeonFlag;

    public static void log(String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{msg});
            return;
        }
        ULog.i("NovelReadModelULog", msg);
    }
}
