package com.alrivik.feature.clouddrive.sniffer;

import java.util.Map;

/** Loads the sniffing result of a page; the result comes back to a {@link Callback}. */
public final class SniffResultLoader {

    /** Receives the sniffing result (as a map of its values). */
    public interface Callback {
        void onResult(Map map);
    }

    private SniffResultLoader() {
    }
}
