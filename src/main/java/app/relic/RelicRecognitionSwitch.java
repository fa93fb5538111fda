/*
 * Decides whether relic recognition is on by caching a CMS string flag in a static field, with "1"
 * as the default, and comparing the cached value to "1".
 */
package app.relic;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import cms.CmsConfig;

public class RelicRecognitionSwitch {
    private static transient ISurgeon $surgeonFlag;
    public static String enableFlagValue;

    static {
        enableFlagValue = "";
    }

    public static boolean isRelicRecognitionEnabled() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[0])).booleanValue();
        }
        // An empty cache triggers a CMS read. A fetched empty value is read again on every call,
        // while any other value is kept until the public field is changed.
        if (TextUtils.isEmpty(enableFlagValue)) {
            enableFlagValue = CmsConfig.getString("enable_ai_relic_recognition", "1");
        }
        return TextUtils.equals(enableFlagValue, "1");
    }
}
