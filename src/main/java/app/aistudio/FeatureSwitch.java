/*
 * A singleton flag that reads false unless the ISurgeon in $surgeonFlag supports key "1", in which
 * case the dispatched result, cast to Boolean and unboxed, decides.
 */
package app.aistudio;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

/**
 * 功能开关
 */
public final class FeatureSwitch {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final FeatureSwitch INSTANCE = new FeatureSwitch();

    // 仅在热修复补丁接管时才可能开启
    public final boolean isEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1")
                ? ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue() : false;
    }
}
