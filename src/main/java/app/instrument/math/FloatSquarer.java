/*
 * Squares a float, unless the static $surgeonFlag supports key "1", in which case that handler
 * returns the result.
 */
package app.instrument.math;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class FloatSquarer extends InstrumentedBase {

    public float square(float s) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Float) surgeon.surgeon$dispatch("1", new Object[]{this, s});
        }
        // For example, 3f gives 9f.
        return s * s;
    }

    private static transient ISurgeon $surgeonFlag;
}
