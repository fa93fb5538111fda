package lanbetra;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import trackshell.WebTrackInSharkShell;

/** The live web page tracks, by track id. */
public final class BackupSubCardListener {

    private static final BackupSubCardListener INSTANCE = new BackupSubCardListener();

    private final Map<Integer, WebTrackInSharkShell> tracks = new ConcurrentHashMap<>();

    private BackupSubCardListener() {
    }

    public static BackupSubCardListener getInstance() {
        return INSTANCE;
    }

    /** The track of that id, or null when none is live. */
    public WebTrackInSharkShell getTrack(int trackId) {
        return tracks.get(trackId);
    }

    /** Registers a track under its id; a track of the same id is replaced. */
    public void putTrack(WebTrackInSharkShell track) {
        if (track != null) {
            tracks.put(track.getTrackId(), track);
        }
    }

    /** Removes the track, if it is still the one registered under its id. */
    public void removeTrack(WebTrackInSharkShell track) {
        if (track != null) {
            tracks.remove(track.getTrackId(), track);
        }
    }
}
