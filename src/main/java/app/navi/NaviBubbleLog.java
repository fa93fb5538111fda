/*
 * Writes navigation bubble messages to ULog under the NaviBubble tag, gated by a CMS switch whose
 * value is cached in sBubbleLog after the first non-empty read. The hook is checked twice: key "1"
 * can take over the whole call, and key "2" can decide the switch alone.
 */
package app.navi;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.alrivik.FeatureFlags;

import cms.CmsConfig;

public class NaviBubbleLog {
    private static transient ISurgeon $surgeonFlag;
    private static String sBubbleLog = "";
    public static boolean DEBUG = FeatureFlags.DEBUG;

    public static void logBubble(String msg) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{msg});
            return;
        }
        if (DEBUG) {
            Thread.currentThread().getName();
        }
        // CMS switch deciding whether bubble messages go to ULog
        ISurgeon switchSurgeon = $surgeonFlag;
        boolean ulogEnabled;
        if (InstrumentAPI.support(switchSurgeon, "2")) {
            ulogEnabled = ((Boolean) switchSurgeon.surgeon$dispatch("2", new Object[0])).booleanValue();
        } else {
            if (TextUtils.isEmpty(sBubbleLog)) {
                sBubbleLog = CmsConfig.getParamConfig("cms_navigation_bubble_ulog_enable", "1");
            }
            // Default "1", so bubble logging is on unless CMS returns another value.
            ulogEnabled = "1".equals(sBubbleLog);
        }
        if (ulogEnabled) {
            ULog.i("NaviBubble", msg);
        }
    }
}
