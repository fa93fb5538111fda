/*
 * Logs navigation event messages to ULog only when the CMS switch read by isEventProcessEnabled is
 * "1". The hook can take over either method under keys "1" and "2".
 */
package app.navi;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.FeatureFlags;

public class NaviEventManager {
    private static transient ISurgeon $surgeonFlag;
    private static final boolean DEBUG = FeatureFlags.DEBUG;
    private static String sEventSwitch = "";

    public static void logEvent(String msg) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{msg});
            return;
        }
        if (DEBUG) {
            Thread.currentThread().getName();
        }
        if (isEventProcessEnabled()) {
            ULog.i("NaviEventManager", msg);
        }
    }

    public static boolean isEventProcessEnabled() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[0])).booleanValue();
        }
        if (TextUtils.isEmpty(sEventSwitch)) {
            // Default "0", so logging stays off until CMS supplies "1"; the value is cached once
            // non-empty and re-read while empty.
            sEventSwitch = CMSService.getInstance().getParamConfig("cms_navi_event_process_swicth", "0");
        }
        return "1".equals(sEventSwitch);
    }
}
