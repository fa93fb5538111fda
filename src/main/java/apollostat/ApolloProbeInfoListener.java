package apollostat;

import com.uc.apollo.media.probe.ApolloProbe;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.PlayResourceInfo;
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Ends the detection of one play resource when its Apollo probe finishes: the result is recorded on
 * the resource and the detect-end event is sent with what the probe found.
 */
public final class ApolloProbeInfoListener implements ApolloProbe.OnInfoListener {
    private final PlayResourceInfo info;

    public ApolloProbeInfoListener(PlayResourceInfo info) {
        this.info = info;
    }

    @Override
    public void onProbeInfo(ApolloProbe probe, boolean success, Map<String, String> probeInfo) {
        info.finishDetect(success);
        VideoProbeReporter.reportWebDetectEnd(info, info.getProbeSource(),
                probeInfo != null ? probeInfo : new HashMap<>());
        if (probe != null) {
            probe.release();
        }
    }
}
