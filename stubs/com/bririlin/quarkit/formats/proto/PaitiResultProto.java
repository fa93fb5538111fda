/*
 * Stand-in for the on-device topic detection model's output format (a generated protobuf of the
 * detection engine). The engine is not available here; a result holds no edge points, so callers
 * take their "nothing detected" path.
 */
package com.bririlin.quarkit.formats.proto;

import java.util.Collections;
import java.util.List;

public final class PaitiResultProto {

    private PaitiResultProto() {
    }

    /** One detection: the topic's edge points as a flat x,y list, and the engine's result code. */
    public static final class PaitiResult {
        public List<Float> getEdgePointsList() {
            return Collections.emptyList();
        }

        public int getResultCode() {
            return -1;
        }
    }
}
