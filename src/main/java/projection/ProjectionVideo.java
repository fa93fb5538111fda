package projection;

/**
 * One cast (projection) rendition the cloud offers for a video: its resolution name ("720p",
 * "super" ...), the url a TV plays it from, and whether the server is still transcoding it (then
 * it has no url yet).
 */
public class ProjectionVideo {
    private String resolutionName;
    private String projectionUrl;
    private boolean transcoding;

    public ProjectionVideo() {
    }

    public ProjectionVideo(String resolutionName, String projectionUrl, boolean transcoding) {
        this.resolutionName = resolutionName;
        this.projectionUrl = projectionUrl;
        this.transcoding = transcoding;
    }

    public String getResolutionName() {
        return resolutionName;
    }

    public void setResolutionName(String resolutionName) {
        this.resolutionName = resolutionName;
    }

    public String getProjectionUrl() {
        return projectionUrl;
    }

    public void setProjectionUrl(String projectionUrl) {
        this.projectionUrl = projectionUrl;
    }

    public boolean isTranscoding() {
        return transcoding;
    }

    public void setTranscoding(boolean transcoding) {
        this.transcoding = transcoding;
    }

    @Override
    public String toString() {
        return "ProjectionVideo{resolution=" + resolutionName + ", url=" + projectionUrl
                + ", transcoding=" + transcoding + "}";
    }
}
