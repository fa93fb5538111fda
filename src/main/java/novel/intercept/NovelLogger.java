/*
 * Writes info-level ULog lines under the fixed tag "NovelBoost", prefixing each message with the
 * caller's tag in brackets.
 */
package novel.intercept;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;

/**
 * 加速模块的日志类
 */
public class NovelLogger {

    public static void log(String tag, String message) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{tag, message});
            return;
        }
        // log("NovelInterceptor", "x") writes "[NovelInterceptor]x".
        ULog.i("NovelBoost", "[" + tag + "]" + message);
    }

    private transient static ISurgeon $surgeonFlag;
}
