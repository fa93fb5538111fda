package vpsfactory;

import vpsrequest.VpsRequest;

/** Builds the requests of the video parse service. */
public final class VpsRequestFactory {

    private VpsRequestFactory() {
    }

    public static VpsRequest create(String vpsId, String videoId, String resolution) {
        return new VpsRequest(vpsId, videoId, resolution);
    }
}
