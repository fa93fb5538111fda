// Stand-in for the live interaction SDK (business.live.response): the answer to a pull of a live
// room's interactions; data.ts is the time of the last one.
package com.evvevel.interact.business.live.response;

public class EvveVelInteractQueryResponse {

    public Data data;

    public static class Data {
        public long ts;
    }
}
