/*
 * Singleton that exposes a fixed list of two header names, "Transfer-Encoding" and "Upgrade".
 */
package app.http;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class HopByHopHeaders {
    @NotNull
    public static final HopByHopHeaders INSTANCE = new HopByHopHeaders();

    @NotNull
    private static final List<String> HOP_BY_HOP_HEADERS = kotlin.collections.CollectionsKt.listOf(
            new String[]{"Transfer-Encoding", "Upgrade"}
    );

    /**
     * Returns the same static list on every call rather than a copy, so all callers share one
     * instance.
     */
    @NotNull
    public final List<String> getHopByHopHeaders() {
        return HOP_BY_HOP_HEADERS;
    }
}
