package vpsrequest;

/**
 * One request to the video parse service: the page (vps id) whose video is wanted, the video's id
 * and the resolution asked for.
 */
public class VpsRequest {

    private final String vpsId;
    private final String videoId;
    private final String resolution;

    public VpsRequest(String vpsId, String videoId, String resolution) {
        this.vpsId = vpsId;
        this.videoId = videoId;
        this.resolution = resolution;
    }

    public String getVpsId() {
        return vpsId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getResolution() {
        return resolution;
    }
}
