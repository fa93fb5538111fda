package podcast.model;

/**
 * A podcast to play: the novel and track it belongs to and the offset to start
 * from.
 */
public class PodcastRequest {

    private String novelId;
    private String trackId;
    private long offset;

    public String getNovelId() {
        return novelId;
    }

    public void setNovelId(String novelId) {
        this.novelId = novelId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
