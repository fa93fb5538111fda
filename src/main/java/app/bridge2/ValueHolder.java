/*
 * Immutable wrapper around one nullable string, which getValue returns unless the hook reports
 * support for id "1", in which case the hook's result is returned.
 */
package app.bridge2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.Nullable;

public final class ValueHolder {
    private static transient ISurgeon $surgeonFlag;
    @Nullable
    private final String value;

    public ValueHolder(@Nullable String value, @Nullable String valueName, @Nullable Integer minValue, @Nullable Integer maxValue) {
        this.value = value;
    }

    @Nullable
    public final String getValue() {
        ISurgeon issurgeon = $surgeonFlag;
        // The hook receives this holder as its only argument, and its result is cast to String.
        if (InstrumentAPI.support(issurgeon, "1")) {
            return (String) issurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.value;
    }
}
