package trackshell;

import lanbetra.BackupSubCardListener;
import trackinfo.TrackInfo;

/**
 * The track of one web page, known by its id: the information gathered about the page while it
 * lives. A new track is registered under its id so that others can find it; once destroyed it is
 * removed and gathers nothing more.
 */
public class WebTrackInSharkShell {

    private final int trackId;
    private final TrackInfo trackInfo = new TrackInfo();
    private volatile boolean destroyed;

    public WebTrackInSharkShell(int trackId) {
        this.trackId = trackId;
        BackupSubCardListener.getInstance().putTrack(this);
    }

    public int getTrackId() {
        return trackId;
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Ends the track and removes it from the registry. */
    public void destroy() {
        destroyed = true;
        BackupSubCardListener.getInstance().removeTrack(this);
    }
}
