/*
 * Singleton entry point that forwards isEnabled and getLimit to the static FeatureFlagsResolver.
 * Before forwarding, each method checks the $surgeonFlag hook for its own id, "1" or "2". When the
 * hook supports that id, the method returns the dispatched result, passing this instance and the
 * flag, instead of forwarding.
 */
package video.cloud;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

/**
 * 功能开关与限制信息入口。
 */
public final class FeatureFlagsFacade {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final FeatureFlagsFacade INSTANCE = new FeatureFlagsFacade();

    public final boolean isEnabled(boolean isAudio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, isAudio});
        }
        return FeatureFlagsResolver.isEnabled(isAudio);
    }

    public final int getLimit(boolean isAudio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this, isAudio});
        }
        return FeatureFlagsResolver.getLimit(isAudio);
    }
}
