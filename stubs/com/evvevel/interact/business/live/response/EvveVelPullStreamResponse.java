// Stand-in for the live interaction SDK (business.live.response): the answer to a pull of a live
// room's streams, each with its state.
package com.evvevel.interact.business.live.response;

import java.util.List;

public class EvveVelPullStreamResponse {

    public Data data;

    public static class Data {
        public List<Stream> stream_list;
    }

    public static class Stream {
        public int stream_status;
    }
}
