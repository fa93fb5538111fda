/*
 * Abstract base holding a private static $surgeonFlag that subclasses cannot see.
 */
package app.instrument.math;

import com.alibaba.surgeon.bridge.ISurgeon;

public abstract class InstrumentedBase {

    private static transient ISurgeon $surgeonFlag;
}
