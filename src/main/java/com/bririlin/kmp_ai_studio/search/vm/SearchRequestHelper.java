/*
 * Sends search requests through AsSearchHttpClient using the shared instance. The static
 * search$default method fills in the omitted trailing arguments and then either hands the call to
 * the ISurgeon hook for id "1" or calls submitSearch with the same arguments and continuation.
 */
package com.bririlin.kmp_ai_studio.search.vm;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.search.net.AsSearchHttpClient;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public final class SearchRequestHelper {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final SearchRequestHelper instance = new SearchRequestHelper();

    /**
     * Bits in mask mark omitted arguments: bit 8 sets enabled to true and bit 16 sets limit to 20.
     * For example, mask 24 applies both defaults.
     */
    public static Object search$default(SearchRequestHelper searchRequestHelper, String query, String type, String source, boolean enabled, int limit, Continuation continuation, int mask, Object marker) throws Exception {
        if ((mask & 8) != 0) {
            enabled = true;
        }
        if ((mask & 16) != 0) {
            limit = 20;
        }
        // Throws NullPointerException when the receiver is null, before any request is made.
        searchRequestHelper.getClass();
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1")
                ? surgeon.surgeon$dispatch("1", new Object[]{searchRequestHelper, query, type, source, Boolean.valueOf(enabled), Integer.valueOf(limit), continuation})
                : AsSearchHttpClient.INSTANCE.submitSearch(query, type, source, enabled, limit, continuation);
    }
}
