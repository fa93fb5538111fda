/*
 * Exposes one shared SurgeonName whose getName returns a fixed provider string, unless the
 * dispatcher held in the static $surgeonFlag field supports method key "3".
 */
package app.clouddrive;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class Names {

    @NotNull
    public static final SurgeonName provider = new SurgeonName();

    public static final class SurgeonName {
        private static transient ISurgeon $surgeonFlag;

        @NotNull
        public final String getName() {
            // Hot-patch hook: a registered patch may replace the return value
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                // The dispatched result is cast to String, so a patch that returns another type
                // throws ClassCastException.
                return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return "quark";
        }
    }
}
