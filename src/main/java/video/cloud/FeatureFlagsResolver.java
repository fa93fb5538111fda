/*
 * Looks up the FeatureFlags provider in ServiceLocator on every call and asks it for the answer.
 * With no provider, isEnabled answers false and getLimit answers 0. Each method first checks the
 * $surgeonFlag hook for its id and, when supported, returns the dispatched result without the
 * lookup.
 */
package video.cloud;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import locator.ServiceLocator;

/**
 * 功能开关解析器。
 */
public final class FeatureFlagsResolver {
    private static transient ISurgeon $surgeonFlag;

    public static final boolean isEnabled(boolean isAudio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{isAudio});
        }
        FeatureFlags provider = (FeatureFlags) ServiceLocator.get(FeatureFlags.class);
        return provider != null && provider.isEnabled(isAudio);
    }

    public static final int getLimit(boolean isAudio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{isAudio});
        }
        FeatureFlags provider = (FeatureFlags) ServiceLocator.get(FeatureFlags.class);
        return provider == null ? 0 : provider.getLimit(isAudio);
    }
}
