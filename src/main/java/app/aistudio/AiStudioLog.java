/*
 * Writes info-level lines to ULog under the tag "AiStudioULog|" plus the caller's tag, gated by a
 * CMS switch that isLogEnabled reads and caches in switchValue. Each public method first asks
 * InstrumentAPI whether the ISurgeon in $surgeonFlag supports its own key ("1", "2" or "3"). If it
 * does, the arguments go to that object and the normal body is skipped.
 */
package app.aistudio;

import android.text.TextUtils;

import cms.CmsConfig;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.alrivik.FeatureFlags;

public class AiStudioLog {
    private static transient ISurgeon $surgeonFlag;
    public static boolean debugEnabled = FeatureFlags.DEBUG;

    public static void logIf(String tag, String msg, boolean condition) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{tag, msg, condition});
            return;
        }
        if (debugEnabled) {
            String threadName = Thread.currentThread().getName();
        }
        // logIf writes only when the switch and the caller's condition are both true, so a false
        // condition never logs.
        if (isLogEnabled() && condition) {
            ULog.i("AiStudioULog|" + tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{tag, msg});
            return;
        }
        if (debugEnabled) {
            String threadName = Thread.currentThread().getName();
        }
        if (isLogEnabled()) {
            ULog.i("AiStudioULog|" + tag, msg);
        }
    }

    private static String switchValue = "";
    public static boolean isLogEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[0]);
        }
        // The CMS key defaults to "1", so logging stays on unless config says otherwise. An empty
        // cached value is fetched again on the next call, and any value other than exactly "1"
        // turns logging off.
        if (TextUtils.isEmpty(switchValue)) {
            switchValue = CmsConfig.getString(
                    "cms_ai_studio_ulog_enable", "1");
        }
        return TextUtils.equals("1", switchValue);
    }
}
