package media;

/**
 * A subtitle track of a video that the player can show: its id, its language, the label it is
 * listed under and where its text comes from (a url or a local path; null for a track inside
 * the video file).
 */
public class SubtitleTrack {
    private final String id;
    private final String language;
    private final String label;
    private final String source;

    public SubtitleTrack(String id, String language, String label, String source) {
        this.id = id;
        this.language = language;
        this.label = label;
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getLabel() {
        return label;
    }

    public String getSource() {
        return source;
    }

    /** Whether the track is embedded in the video rather than loaded from elsewhere. */
    public boolean isEmbedded() {
        return source == null || source.isEmpty();
    }
}
