/*
 * Hands out consecutive int ids from one static counter during class initialization, in
 * declaration order. Unless the instrumentation hook takes over, firstId to fourthId get 1 to 4,
 * the static block uses up 5, and fifthId to eighthId get 6 to 9.
 */
package app.lookup;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class SequentialIds {
    private static transient ISurgeon $surgeonFlag;
    /**
     * This field must stay declared above the id fields, so it already holds 1 when nextId is
     * first called.
     */
    private static int nextIdCounter = 1;

    public static final int firstId = nextId();
    public static final int secondId = nextId();
    public static final int thirdId = nextId();
    public static final int fourthId = nextId();

    private static int nextId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return nextIdCounter++;
    }

    static {
        // one id is skipped here
        nextId();
    }

    public static final int fifthId = nextId();
    public static final int sixthId = nextId();
    public static final int seventhId = nextId();
    public static final int eighthId = nextId();
}
