/*
 * Combines four flags with a logical AND, unless an installed ISurgeon takes over the call.
 */
package subtitle2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class BoolChecks {

    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final BoolChecks INSTANCE = new BoolChecks();


    public final boolean allTrue(boolean first, boolean second, boolean third, boolean fourth) {
        ISurgeon iSurgeon = $surgeonFlag;
        // When InstrumentAPI reports support for id "1", the dispatcher's Boolean result, unboxed,
        // replaces the AND.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this, first, second, third, fourth})).booleanValue();
        }
        return first && second && third && fourth;
    }
}
