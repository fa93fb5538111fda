/*
 * Sends a video probe's statistics map to StatAgent as a custom event tagged "apollo_stat", then
 * returns true to the probe.
 */
package apollo.stat;

import com.uc.apollo.media.probe.ApolloProbe;
import com.alrivik.business.stat.StatAgent;

import java.util.Objects;

import java.util.HashMap;

public final class ApolloStatListener implements ApolloProbe.IVideoStatistic {
    @Override
    public final boolean upload(ApolloProbe probe, HashMap stats) {
        Objects.toString(stats);
        StatAgent.onCustomEvent("", 12009, "apollo_stat", "", "", "", stats);
        return true;
    }
}
