// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
package com.MelvaLor.Apollo.thumbnail;

import java.util.Map;

/** What a thumbnail seeker reports. */
public interface ThumbnailListener {

    void onPrepared(long duration);

    void onStat(Map<String, String> stat);

    /** A thumbnail at the position is ready in the file at path (null when it failed). */
    void onThumbnail(long positionMs, String path, int index);
}
