/*
 * Provides two switches that are read through an instrumentation hook held in a static field.
 * Animation is on unless the hook supports key "1", in which case the Boolean it dispatches
 * decides. Gesture is off unless the hook supports key "2" and that dispatch returns true.
 */
package transition;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class TransitionFeatureFlags {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final TransitionFeatureFlags INSTANCE = new TransitionFeatureFlags();

    public final boolean isAnimationEnabled() {
        ISurgeon iSurgeon = $surgeonFlag;
        return !InstrumentAPI.support(iSurgeon, "1") || ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue();
    }

    public final boolean isGestureEnabled() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "2") && ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[]{this})).booleanValue();
    }
}
