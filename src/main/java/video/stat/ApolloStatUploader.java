/*
 * Forwards each Apollo video statistics map to StatAgent as a custom event named "apollo_stat",
 * and always reports success.
 */
package video.stat;

import com.uc.apollo.media.probe.ApolloProbe;
import com.alrivik.business.stat.StatAgent;

import java.util.Objects;

import java.util.HashMap;

public final class ApolloStatUploader implements ApolloProbe.IVideoStatistic {
    @Override
    public final boolean upload(ApolloProbe apolloProbe, HashMap hashMap) {
        Objects.toString(hashMap);
        StatAgent.onCustomEvent("", 12009, "apollo_stat", "", "", "", hashMap);
        return true;
    }
}
