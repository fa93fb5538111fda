/*
 * Answers three boolean state checks, each guarded by its own ISurgeon dispatch key ("1", "2",
 * "3") that can supply the result instead. Without the hook, isValid asks FeatureFlags whether the
 * given string is enabled, isReadable reports whether the device is a tablet, and isLocked reports
 * ConfigManager2's incognito state.
 */
package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import auth.sms.StateChecker;
import device.SwitchUtil;
import privacy.ConfigManager2;
import flags.FeatureFlags;

public class FeatureGateProvider implements StateChecker {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public boolean isValid(String str) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            // The dispatch result is cast and unboxed, so the hook must return a non-null Boolean
            // or this call throws.
            return ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this, str})).booleanValue();
        }
        return FeatureFlags.getInstance().isEnabledFor(str);
    }

    @Override
    public boolean isReadable() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[]{this})).booleanValue();
        }
        return SwitchUtil.isTablet();
    }

    @Override
    public boolean isLocked() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("3", new Object[]{this})).booleanValue();
        }
        return ConfigManager2.getInstance().isIncognito();
    }
}
