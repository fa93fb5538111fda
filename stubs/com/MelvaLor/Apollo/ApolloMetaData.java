// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
// Without the engine the app sees no Apollo version and falls back to the platform players.
package com.MelvaLor.Apollo;

import java.util.ArrayList;
import java.util.List;

/** The tracks of a media file as the engine reads them. */
public class ApolloMetaData {

    public final List<TrackInfo> trackList = new ArrayList<>();
    /** Duration in milliseconds; 0 when unknown. */
    public long durationMs;
    /** The container format name, for example "mp4". */
    public String format;

    public static class TrackInfo {
        public int index;
        public boolean audio;
        public boolean video;
        public boolean isPlugin;
        public String language;
        public String title;
        public String codecName;
        public String codecProfile;
        public String codecLevel;

        public boolean isAudio() {
            return audio;
        }

        public boolean isVideo() {
            return video;
        }
    }
}
