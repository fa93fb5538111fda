/*
 * Holds only a private static $surgeonFlag field and nothing else.
 */
package app.serialization.schema;

import com.alibaba.surgeon.bridge.ISurgeon;

public final class InstrumentationStub {

    private static transient ISurgeon $surgeonFlag;
}
